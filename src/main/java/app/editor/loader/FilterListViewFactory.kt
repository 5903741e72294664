/*
 * Builds an InsShareDialog on the filter fragment's context with that fragment as its listener,
 * and returns null when the fragment has no context.
 */
package app.editor.loader

import app.ui.dialog.InsShareDialog
import com.pelvenia.color.paint.filto.fragment.FragFilter

class FilterListViewFactory(val fragment: FragFilter) : Function0<InsShareDialog?> {
    override fun invoke(): InsShareDialog? {
        val context = fragment.context
        if (context != null) {
            return InsShareDialog(context).apply {
                listener = fragment
            }
        }
        return null
    }
}
