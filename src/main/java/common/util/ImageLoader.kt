/*
 * Shows short toasts without needing an activity, using ZApp.instance as the context; one overload
 * takes a string resource id, the other literal text.
 */
package common.util

import android.widget.Toast
import com.pelvenia.color.paint.filto.ZApp

/**
 * Short toasts shown through the application context.
 */
object ImageLoader {
    @JvmStatic
    fun showToast(resId: Int) {
        Toast.makeText(ZApp.instance, resId, Toast.LENGTH_SHORT).show()
    }

    @JvmStatic
    fun showToast(text: String) {
        Toast.makeText(ZApp.instance, text, Toast.LENGTH_SHORT).show()
    }
}
