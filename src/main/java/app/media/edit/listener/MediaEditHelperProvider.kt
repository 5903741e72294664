/*
 * Creates a new save progress popup for the editor on each call, typed as Any, so callers cast it.
 */
package app.media.edit.listener

import app.popup.SaveProgressPopup
import com.pelvenia.color.paint.filto.activity.ActivityMediaEdit

internal class MediaEditHelperProvider(private val editor: ActivityMediaEdit) : () -> Any {
    override fun invoke(): Any = SaveProgressPopup(editor)
}
