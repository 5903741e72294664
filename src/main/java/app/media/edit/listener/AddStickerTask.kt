/*
 * Loads a sticker filter sized to the video view's window and, when loading yields a non-null
 * filter, logs usage events, attaches the content and adds the filter to the video view. It then
 * registers the sticker with the border box so it can be edited. The cast assumes the loaded
 * filter is an overlay wrapping an animated sticker.
 */
package app.media.edit.listener

import app.analytics.EventTracker
import app.filter.json.StickerLoader
import app.gl.filter.AnimatedStickerFilter
import app.gpu.overlay.OverlayFilter
import com.pelvenia.color.paint.filto.R
import com.pelvenia.color.paint.filto.activity.ActivityMediaEdit
import com.pelvenia.color.paint.filto.bean.BeanEditContent
import com.pelvenia.color.paint.filto.media.VideoView
import com.pelvenia.color.paint.filto.view.ViewStickerBorderBox

suspend fun ActivityMediaEdit.addStickerTask(
    content: BeanEditContent
) {
        val filter = StickerLoader.loadStickerAsync(
            content,
            (findChildView(R.id.vv_media) as VideoView).windowWidth,
            (findChildView(R.id.vv_media) as VideoView).windowHeight,
            sourceType,
        )

        if (filter != null) {
            fragmentShown = true
            // A missing packageName is logged as an empty string, and "free" is true only for
            // lockType 1.
            EventTracker.trackEvent(
                "click_sticker", this@addStickerTask,
                "name", content.defaultText,
                "package_name", (content.packageName ?: ""),
                "source", sourceType,
                "free", content.lockType == 1
            )

            EventTracker.trackUseOperation("sticker", mediaType, activity = this@addStickerTask)
            filter.content = content

            // Unlike the effect path, no filter is passed here.
            ActivityMediaEdit.handleContentSelected(this, content, null)
            (findChildView(R.id.vv_media) as VideoView).addStickerFilter(filter)
            // The border box edits the sticker (the blend filter wraps it); the timing list shows it.
            val sticker = (filter as OverlayFilter).wrappedFilter as AnimatedStickerFilter
            (findChildView(R.id.v_sticker_border_box) as ViewStickerBorderBox).run {
                // The sticker is added to the list before it is shown and selected.
                filterList.add(sticker)
                onStickerShow(wrapperOf(sticker))
                select(sticker)
            }
        }
}
