/*
 * Finishes a save after the editor copies the edited file to its export path. It marks the filter
 * as applied, adds the file to the gallery, logs a saved_to_album event, animates the save button
 * and shows a success toast.
 */
package app.media.edit.listener

import app.analytics.EventTracker
import com.pelvenia.color.paint.filto.activity.ActivityMediaEdit
import com.pelvenia.color.paint.filto.view.ImageTextView
import com.video.editor.filto.R
import common.util.ImageLoader

// kind 0 handles a saved video, kind 1 a saved photo
internal class SaveMediaCallback(private val kind: Int, private val coroutine: SaveMediaCoroutine, private val outputPath: String, private val button: ImageTextView) : (String) -> Unit {

    override fun invoke(path: String) {
        // The two kinds differ only in the save_type they log, video or photo; any other kind
        // throws.
        when (kind) {
            0 -> {
                coroutine.editor.isFilterApplied = true
                coroutine.editor.saveFileToGallery(outputPath)
                // Each event also records the editor's source and creation types, with save_source
                // fixed to default.
                EventTracker.trackEvent("saved_to_album", coroutine.editor, "save_type", "video", "media_type", coroutine.editor.sourceType, "creation_type", coroutine.editor.creationType, "save_source", "default")
                coroutine.editor.playImageTransition(button.mImageView, false)
                ImageLoader.showToast(R.string.save_success_toast)
            }
            1 -> {
                coroutine.editor.isFilterApplied = true
                coroutine.editor.saveFileToGallery(outputPath)
                EventTracker.trackEvent("saved_to_album", coroutine.editor, "save_type", "photo", "media_type", coroutine.editor.sourceType, "creation_type", coroutine.editor.creationType, "save_source", "default")
                coroutine.editor.playImageTransition(button.mImageView, false)
                ImageLoader.showToast(R.string.save_success_toast)
            }
            else -> throw NullPointerException()
        }
    }
}
