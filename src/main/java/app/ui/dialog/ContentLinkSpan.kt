/*
 * Click span that ignores taps while pop.pbPro is visible, and otherwise calls onScrollEnd on
 * pop.mContext when that context is a ScrollListener.
 */
package app.ui.dialog

import android.text.style.ClickableSpan
import android.view.View
import app.editor.listener.ScrollListener
import com.pelvenia.color.paint.filto.dialog.PopPro

class ContentLinkSpan(val pop: PopPro) : ClickableSpan() {

    override fun onClick(widget: View) {
        if (pop.pbPro.visibility == View.VISIBLE) {
            return
        }

        pop.mContext.let { host ->
            if (host is ScrollListener) {
                host.onScrollEnd()
            }
        }
    }

}
