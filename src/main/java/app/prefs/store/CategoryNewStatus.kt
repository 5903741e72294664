package app.prefs.store

import android.content.Context
import android.content.SharedPreferences
import com.pelvenia.color.paint.filto.ZApp

/**
 * Per-key "viewed" marks for category badges and one-time windows, kept in the
 * "category_new_status" preferences.
 */
object CategoryNewStatus {
    private val prefs: SharedPreferences by lazy {
        ZApp.instance.getSharedPreferences("category_new_status", Context.MODE_PRIVATE)
    }

    /** The stored mark for [key]: true once [markCategoryViewed] has been called with it. */
    fun isCategoryNew(key: String): Boolean = prefs.getBoolean(key, false)

    fun markCategoryViewed(key: String) = prefs.edit().putBoolean(key, true).apply()
}
