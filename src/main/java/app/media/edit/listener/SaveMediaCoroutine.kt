/*
 * Saves the edited result. It chooses video or photo from the editor's media type, builds a
 * timestamped export path, and hands the copy to the editor with a callback that completes the
 * save.
 */
package app.media.edit.listener

import android.view.View
import app.analytics2.AndroidUtils
import com.pelvenia.color.paint.filto.activity.ActivityMediaEdit
import com.pelvenia.color.paint.filto.view.ImageTextView
import com.video.editor.filto.R
import java.text.SimpleDateFormat
import java.util.Locale

internal class SaveMediaCoroutine(val editor: ActivityMediaEdit) {

    suspend fun save() {
        val container = editor.effectPanelBinding.findViewById<ImageTextView>(R.id.itv_save_video)
        val imageView: ImageTextView = editor.effectPanelBinding.findViewById(R.id.itv_save_photo)

        // Only the exact string video takes this branch; any other media type is saved as a PNG
        // photo.
        if (editor.mediaType == "video") {
            editor.lastEditingType = "video"
            // The name is filto_ plus a 14-digit yyyyMMddHHmmss timestamp, so saves within the
            // same second get the same name.
            val outputPath = AndroidUtils.getExportPath(
                editor,
                "filto_${SimpleDateFormat("yyyyMMddHHmmss", Locale.ENGLISH).format(System.currentTimeMillis())}.mp4"
            )
            // Kind 0 tells the callback to log a video save and to animate the video button.
            editor.copyFile(editor.categoryGuideView.value, outputPath, SaveMediaCallback(0, this, outputPath, container))
            // The watermark popup's spinner (its reward or restore) ends with the save.
            editor.watermarkPopup.progressView.visibility = View.GONE
            return
        }

        editor.lastEditingType = "photo"
        val outputPath = AndroidUtils.getExportPath(
            editor,
            "filto_${SimpleDateFormat("yyyyMMddHHmmss", Locale.ENGLISH).format(System.currentTimeMillis())}.png"
        )
        // Kind 1 tells the callback to log a photo save and to animate the photo button.
        editor.copyFile(editor.adLazy.value, outputPath, SaveMediaCallback(1, this, outputPath, imageView))
        editor.watermarkPopup.progressView.visibility = View.GONE
    }
}
