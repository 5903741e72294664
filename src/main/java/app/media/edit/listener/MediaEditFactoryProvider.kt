/*
 * Creates a new watermark popup for the editor on each call, typed as Any, so callers cast it.
 */
package app.media.edit.listener

import app.popup.WatermarkPopup
import com.pelvenia.color.paint.filto.activity.ActivityMediaEdit

internal class MediaEditFactoryProvider(private val editor: ActivityMediaEdit) : () -> Any {
    override fun invoke(): Any = WatermarkPopup(editor)
}
