/*
 * Shows a small hint popup that is inflated and measured at construction, then placed just above a
 * given screen point. The height measured in init is what showAboveAnchor uses to lift the popup
 * so that its bottom sits 10 dp above that point.
 */
package app.popup

import android.content.Context
import android.content.res.Resources
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import com.video.editor.filto.R

class LongPressHintPopup(private val context: Context) : PopupWindow(context,null,
    R.style.Transparent_Dialog) {

    init {
        width = ViewGroup.LayoutParams.WRAP_CONTENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        contentView = LayoutInflater.from(context).inflate(R.layout.pop_effect_long_press_hint, null)
        val tvContent: TextView = contentView.findViewById(R.id.tv_long_press_content)
        // Measuring with unspecified specs fills measuredHeight before the popup is shown. Without
        // it the height would read 0 and the popup would cover the point.
        contentView.measure(0,0)
        animationStyle = R.style.anim_popupWindow
    }

    /**
     * Nothing is shown when anchor is null. The anchor only supplies the window token, and x and y
     * place the popup.
     */
    fun showAboveAnchor(anchor: View?, x: Int, y: Int) {
        anchor?.let {
            // Example: with y 500, a measured height of 120 px and density 3, 10 dp is 30 px, so
            // top is 350.
            val top = (y - contentView.measuredHeight -
                    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10f,
                        Resources.getSystem().displayMetrics)).toInt()
            showAtLocation(it, Gravity.NO_GRAVITY,x,top)
        }
    }
}
