/*
 * Full-screen save-progress popup that exposes its progress text and save view for callers to
 * update. It also offers a hideDelay derived from the view's animation length. Cancel taps are
 * forwarded to the hosting context when it implements ActionListener, and the popup does not
 * dismiss itself.
 */
package app.popup

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import app.editor.listener.ActionListener
import com.pelvenia.color.paint.filto.view.ViewMediaSave
import com.video.editor.filto.R

class SaveProgressPopup(context: Context) : PopupWindow(context){
    var progressText: TextView
    var mediaSaveView:ViewMediaSave
    var hideDelay = 0L

    init {
        setBackgroundDrawable(null)
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.MATCH_PARENT
        setContentView(LayoutInflater.from(context).inflate(R.layout.pop_save_progress, null))
        contentView.findViewById<View>(R.id.tv_save_cancel).setOnClickListener(CancelClickListener(context))
        isClippingEnabled = true
        progressText =  contentView.findViewById(R.id.tv_save_progress)
        mediaSaveView =  contentView.findViewById(R.id.v_media_save)
        // Adds 700 to the view's animDuration, so an animDuration of 1000 gives 1700, leaving a
        // margin after the animation.
        hideDelay = mediaSaveView.animDuration + 200 + 500
        animationStyle = R.style.anim_popupWindow
    }

    /**
     * Holds the context only to forward clicks. A context that is not an ActionListener makes the
     * button do nothing.
     */
    class CancelClickListener(val context: Context): View.OnClickListener{
        override fun onClick(v: View) {
            if(context is ActionListener){
                context.onAction()
            }
        }

    }
}
