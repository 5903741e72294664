/*
 * Creates a PhotoConvertPopup on the media selector fragment's context, or returns null when the
 * fragment has no context.
 */
package app.editor.loader

import app.popup.PhotoConvertPopup
import com.pelvenia.color.paint.filto.fragment.FragMediaSel

class MediaSelectorFactory(val fragment: FragMediaSel) : Function0<PhotoConvertPopup?> {
    override fun invoke(): PhotoConvertPopup? {
        val context = fragment.context
        if (context != null) {
            return PhotoConvertPopup(context)
        }
        return null
    }
}
