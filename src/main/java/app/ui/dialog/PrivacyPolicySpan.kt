/*
 * Span whose tap opens a fixed web page through AndroidUtils.openUrl with the pop's context;
 * unlike ContentLinkSpan, it does not check pbPro first.
 */
package app.ui.dialog

import android.text.style.ClickableSpan
import android.view.View
import app.analytics2.AndroidUtils
import com.pelvenia.color.paint.filto.dialog.PopPro

class PrivacyPolicySpan(private val pop: PopPro) : ClickableSpan() {

    override fun onClick(widget: View) {
        val context = pop.context

        AndroidUtils.openUrl("http://media-host.example/app/privacypolicy.html",
            context
        )
    }

}
