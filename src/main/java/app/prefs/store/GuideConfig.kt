/*
 * Holds ten boolean flags, each a property routed through one shared getter and one shared setter
 * under the key of its own name. Setting a flag to false records that its guide was shown, and
 * setting it back to true makes it read like a fresh install again.
 */
package app.prefs.store

import android.content.Context
import android.content.SharedPreferences
import com.pelvenia.color.paint.filto.ZApp

/**
 * One-time guide and tip flags, kept in the "guide_config" preferences. Each is true until its
 * guide has been shown.
 */
object GuideConfig {
    /**
     * Opened lazily on first use of any flag, then reused for every later read and write.
     */
    private val prefs: SharedPreferences by lazy {
        ZApp.instance.getSharedPreferences("guide_config", Context.MODE_PRIVATE)
    }

    /**
     * A default of true means a key that was never written counts as not yet shown, so clearing
     * the app's data brings every guide back.
     */
    private fun get(key: String) = prefs.getBoolean(key, true)
    /**
     * apply() changes the in-memory value immediately and saves the file asynchronously.
     */
    private fun put(key: String, value: Boolean) = prefs.edit().putBoolean(key, value).apply()

    var needShowItemExpandGuide: Boolean
        get() = get("needShowItemExpandGuide")
        set(value) = put("needShowItemExpandGuide", value)

    var needShowSaveGuide: Boolean
        get() = get("needShowSaveGuide")
        set(value) = put("needShowSaveGuide", value)

    var needShowItemClickGuide: Boolean
        get() = get("needShowItemClickGuide")
        set(value) = put("needShowItemClickGuide", value)

    var needShowItemClickStatus: Boolean
        get() = get("needShowItemClickStatus")
        set(value) = put("needShowItemClickStatus", value)

    var needShowEffectItemClick: Boolean
        get() = get("needShowEffectItemClick")
        set(value) = put("needShowEffectItemClick", value)

    var needShowFilterItemClick: Boolean
        get() = get("needShowFilterItemClick")
        set(value) = put("needShowFilterItemClick", value)

    var needShowCategoryClickTip: Boolean
        get() = get("needShowCategoryClickTip")
        set(value) = put("needShowCategoryClickTip", value)

    var needShowHomePageGuide: Boolean
        get() = get("needShowHomePageGuide")
        set(value) = put("needShowHomePageGuide", value)

    var needShowHomeCreateAnimation: Boolean
        get() = get("needShowHomeCreateAnimation")
        set(value) = put("needShowHomeCreateAnimation", value)

    var needShowVersionUpgradeWindow: Boolean
        get() = get("needShowVersionUpgradeWindow")
        set(value) = put("needShowVersionUpgradeWindow", value)
}
