/*
 * Creates a new rate-us popup for the editor on each call, typed as Any, so callers cast it.
 */
package app.media.edit.listener

import app.popup.RateUsPopup
import com.pelvenia.color.paint.filto.activity.ActivityMediaEdit

internal class MediaEditControllerProvider(private val editor: ActivityMediaEdit) : () -> Any {
    override fun invoke(): Any = RateUsPopup(editor)
}
