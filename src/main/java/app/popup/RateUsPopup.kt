/*
 * Full-screen rate-us popup. Each of its three buttons logs a "pop_review_click" event with the
 * type rating, feedback or cancel, then reports the choice to the hosting context. The context
 * must implement LoadListener for any callback to run. Otherwise a click only logs the event.
 */
package app.popup

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import app.analytics.EventTracker
import app.editor.listener.LoadListener
import com.video.editor.filto.R

class RateUsPopup(private val context: Context) : PopupWindow(context), View.OnClickListener {
    init {
        val contentView = LayoutInflater.from(context).inflate(R.layout.pop_rate_us, null)
        contentView.findViewById<View>(R.id.tv_rate_us_rate_us).setOnClickListener(this)
        contentView.findViewById<View>(R.id.tv_rate_us_feedback).setOnClickListener(this)
        contentView.findViewById<View>(R.id.iv_rate_us_cancel).setOnClickListener(this)
        setContentView(contentView)
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.MATCH_PARENT
        animationStyle = R.style.anim_popupWindow
        isClippingEnabled = false
        setBackgroundDrawable(null)
    }

    /**
     * Rating maps to onLoadStart, feedback to onLoadError and cancel to onLoadEnd, so the host
     * tells the choices apart by which callback fires. The popup does not dismiss itself here.
     */
    override fun onClick(v: View) {
        when(v.id){
            R.id.tv_rate_us_rate_us ->{
                EventTracker.trackEvent("pop_review_click",context,"type","rating")
                if(context is LoadListener){
                    context.onLoadStart()
                }
            }
            R.id.tv_rate_us_feedback ->{
                EventTracker.trackEvent("pop_review_click",context,"type","feedback")
                if(context is LoadListener){
                    context.onLoadError()
                }
            }
            R.id.iv_rate_us_cancel ->{
                EventTracker.trackEvent("pop_review_click",context,"type","cancel")
                if(context is LoadListener){
                    context.onLoadEnd()
                }
            }
        }
    }
}
