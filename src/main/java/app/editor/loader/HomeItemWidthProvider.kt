/*
 * Gives a half-width item size: screen width minus 24 dp, halved and truncated. For example, 1080
 * px at density 3 gives (1080 - 72) / 2 = 504. It returns 0 when the fragment has no context.
 */
package app.editor.loader

import android.content.res.Resources
import android.util.TypedValue
import com.pelvenia.color.paint.filto.fragment.FragHomeItem

class HomeItemWidthProvider(private val fragment: FragHomeItem) :
    Function0<Int> {
    override fun invoke(): Int {
        return fragment.context?.let {
            ((it.resources.displayMetrics.widthPixels.toFloat() - TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                24f,
                Resources.getSystem().displayMetrics
            )) / 2).toInt()
        }
            ?: 0
    }
}
