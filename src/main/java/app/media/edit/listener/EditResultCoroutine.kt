/*
 * Finishes a media edit by showing the pro popup and hiding the effect panel content, then tears
 * down the watermark on success. Call execute() once the result is known; on failure the pro popup
 * stays on screen.
 */
package app.media.edit.listener

import android.view.View
import android.widget.FrameLayout
import com.pelvenia.color.paint.filto.R
import com.pelvenia.color.paint.filto.activity.ActivityMediaEdit

internal class EditResultCoroutine(private val resultObserver: ActivityMediaEdit.ResultObserver, private val isSuccess: Boolean) {

    fun execute() {
        resultObserver.editor.popPro.show()
        ActivityMediaEdit.getEffectBinder(resultObserver.editor).contentView.visibility = View.GONE
        if (isSuccess) {
            resultObserver.editor.isBackPressed = false
            resultObserver.editor.isEffectPro = false
            (resultObserver.editor.findChildView(R.id.fl_water_mark) as FrameLayout).visibility = View.GONE
            // The listeners are removed before end(), because end() would otherwise call their end
            // callbacks.
            resultObserver.editor.getWaterMarkFlipAnimator().removeAllListeners()
            resultObserver.editor.getWaterMarkFlipAnimator().end()
            resultObserver.editor.popPro.dismiss()
            resultObserver.editor.watermarkPopup.dismiss()
            resultObserver.editor.fadeOutWaterMark()
        }
    }
}
