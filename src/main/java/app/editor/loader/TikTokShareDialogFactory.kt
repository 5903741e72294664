/*
 * Builds a TikTokShareDialog on the filter fragment's context with that fragment as its listener,
 * or returns null when no context is attached.
 */
package app.editor.loader

import app.ui.dialog.TikTokShareDialog
import com.pelvenia.color.paint.filto.fragment.FragFilter

class TikTokShareDialogFactory(val fragment: FragFilter) : Function0<TikTokShareDialog?> {
    override fun invoke(): TikTokShareDialog? {
        val context = fragment.context
        if (context != null) {
            return TikTokShareDialog(context).apply {
                listener = fragment
            }
        }
        return null
    }
}
