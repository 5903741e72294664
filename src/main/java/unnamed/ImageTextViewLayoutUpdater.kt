/*
 * Runnable that adjusts the layout of an ImageTextView's children by kind. Kind 0 makes the text
 * view wrap its content. Kind 1 sizes the image view to a 54 by 54 dp square.
 */
package unnamed

import android.content.res.Resources
import android.util.TypedValue
import android.view.ViewGroup
import android.widget.LinearLayout
import com.pelvenia.color.paint.filto.view.ImageTextView

class ImageTextViewLayoutUpdater(@JvmField val kind: Int, @JvmField val owner: Any) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                // textView (kind 0) and mImageView (kind 1) must already be set when this runs, or
                // the !! throws.
                val layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                (owner as ImageTextView).textView!!.setLayoutParams(layoutParams)
            }
            1 -> {
                val layoutParams = (owner as ImageTextView).mImageView!!.getLayoutParams()
                // Unit 1 is dp, converted with the system display metrics. At density 2.0, 54 dp
                // becomes 108.0 px, and toInt truncates any fraction.
                layoutParams.height = TypedValue.applyDimension(1, 54.0f, Resources.getSystem().displayMetrics).toInt()
                layoutParams.width = TypedValue.applyDimension(1, 54.0f, Resources.getSystem().displayMetrics).toInt()
                (owner as ImageTextView).mImageView!!.setLayoutParams(layoutParams)
            }
            else -> throw NullPointerException()
        }
    }
}
