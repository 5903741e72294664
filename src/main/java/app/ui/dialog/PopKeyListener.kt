/*
 * Back-key handler for a PopPro dialog: back is always consumed, so the dialog's default cancel
 * never runs, and it dismisses only when pbPro is GONE, so back is swallowed while pbPro is
 * VISIBLE or INVISIBLE; other keys fall through.
 */
package app.ui.dialog

import android.content.DialogInterface
import android.view.KeyEvent
import android.view.View
import com.pelvenia.color.paint.filto.dialog.PopPro

class PopKeyListener(val pop: PopPro) : DialogInterface.OnKeyListener {

    override fun onKey(di: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (pop.pbPro.visibility == View.GONE) {
                di?.dismiss()
            }
            return true
        }
        return false
    }

}
