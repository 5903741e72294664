/*
 * Keeps eleven integer counters, each a property whose getter reads and whose setter writes the
 * preference key spelled like the property. Raising a counter, as in proItemClickCount++, reads
 * the stored value and writes it plus one, so a stored 4 becomes 5.
 */
package app.prefs.store

import android.content.Context
import android.content.SharedPreferences
import com.pelvenia.color.paint.filto.ZApp

/**
 * Usage counters reported as user properties, kept in the "app_info" preferences. All start at 0.
 */
object AppInfo {
    /**
     * The preferences file is opened on the first access to any counter, and that same
     * SharedPreferences object serves every later read and write.
     */
    private val prefs: SharedPreferences by lazy {
        ZApp.instance.getSharedPreferences("app_info", Context.MODE_PRIVATE)
    }

    private fun get(key: String) = prefs.getInt(key, 0)
    /**
     * apply() updates the in-memory value at once and writes the file in the background, so a get
     * right after a set already returns the new number.
     */
    private fun put(key: String, value: Int) = prefs.edit().putInt(key, value).apply()

    var proItemClickCount: Int
        get() = get("proItemClickCount")
        set(value) = put("proItemClickCount", value)

    var proEffectClickCount: Int
        get() = get("proEffectClickCount")
        set(value) = put("proEffectClickCount", value)

    var paidFilterClickTimes: Int
        get() = get("paidFilterClickTimes")
        set(value) = put("paidFilterClickTimes", value)

    var waterMarkClickCount: Int
        get() = get("waterMarkClickCount")
        set(value) = put("waterMarkClickCount", value)

    var filterSavedCount: Int
        get() = get("filterSavedCount")
        set(value) = put("filterSavedCount", value)

    var effectSavedCount: Int
        get() = get("effectSavedCount")
        set(value) = put("effectSavedCount", value)

    var photoSavedCount: Int
        get() = get("photoSavedCount")
        set(value) = put("photoSavedCount", value)

    var videoSavedCount: Int
        get() = get("videoSavedCount")
        set(value) = put("videoSavedCount", value)

    var userSaveSucCount: Int
        get() = get("userSaveSucCount")
        set(value) = put("userSaveSucCount", value)

    var purchaseBtnClickCount: Int
        get() = get("purchaseBtnClickCount")
        set(value) = put("purchaseBtnClickCount", value)

    var purchaseDisplayCount: Int
        get() = get("purchaseDisplayCount")
        set(value) = put("purchaseDisplayCount", value)
}
