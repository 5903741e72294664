package ext.lifecycle

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

object ActivityReleaser {
    /**
     * Lets go of a destroyed activity: the InputMethodManager keeps the last focused views of the
     * window in these fields, and through them the activity. Fields that a platform does not have
     * are skipped.
     */
    fun release(activity: Activity) {
        val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager ?: return
        for (name in arrayOf("mCurRootView", "mServedView", "mNextServedView")) {
            runCatching {
                val field = InputMethodManager::class.java.getDeclaredField(name).apply { isAccessible = true }
                if ((field.get(imm) as? View)?.context === activity) field.set(imm, null)
            }
        }
    }
}
