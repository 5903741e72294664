package app.prefs.store

import android.content.Context
import android.content.SharedPreferences
import com.pelvenia.color.paint.filto.ZApp

/**
 * General app settings and sync state, kept in the "base_config" preferences.
 */
object BaseConfig {
    private val prefs: SharedPreferences by lazy {
        ZApp.instance.getSharedPreferences("base_config", Context.MODE_PRIVATE)
    }

    private fun putString(key: String, value: String?) = prefs.edit().putString(key, value).apply()
    private fun putBoolean(key: String, value: Boolean) = prefs.edit().putBoolean(key, value).apply()
    private fun putInt(key: String, value: Int) = prefs.edit().putInt(key, value).apply()

    /** 1 while the user is a subscriber; 0 (not subscribed) until set. */
    var subStatus2: Int
        get() = prefs.getInt("subStatus2", 0)
        set(value) = putInt("subStatus2", value)

    /** How the current creation was started ("banner", "continue", …). */
    var creationType: String?
        get() = prefs.getString("creationType", null)
        set(value) = putString("creationType", value)

    var insertLocalResourceOnceV2: Boolean
        get() = prefs.getBoolean("insertLocalResourceOnceV2", true)
        set(value) = putBoolean("insertLocalResourceOnceV2", value)

    /** Content language code ("en", "zh-Hans", …); null until one is chosen. */
    var languageCode2: String?
        get() = prefs.getString("languageCode2", null)
        set(value) = putString("languageCode2", value)

    var saveSucCount: Int
        get() = prefs.getInt("saveSucCount", 0)
        set(value) = putInt("saveSucCount", value)

    /** "photo" or "video": how a photo edit is saved. */
    var photoSaveDefaultConfig: String?
        get() = prefs.getString("photoSaveDefaultConfig", "photo")
        set(value) = putString("photoSaveDefaultConfig", value)

    /** Red dot on the photo config row until it is first opened. */
    var shouldReLoadDbV1: Boolean
        get() = prefs.getBoolean("shouldReLoadDbV1", true)
        set(value) = putBoolean("shouldReLoadDbV1", value)

    var isUserFollowWithIns: Boolean
        get() = prefs.getBoolean("isUserFollowWithIns", false)
        set(value) = putBoolean("isUserFollowWithIns", value)

    var isUserFollowWithTikTok: Boolean
        get() = prefs.getBoolean("isUserFollowWithTikTok", false)
        set(value) = putBoolean("isUserFollowWithTikTok", value)

    /** Set while local.json has not been loaded yet. */
    var needShowRateUsWindow: Boolean
        get() = prefs.getBoolean("needShowRateUsWindow", true)
        set(value) = putBoolean("needShowRateUsWindow", value)

    /** Set while sticker_local.json has not been loaded yet. */
    var guideFirstShow: Boolean
        get() = prefs.getBoolean("guideFirstShow", true)
        set(value) = putBoolean("guideFirstShow", value)

    // Timestamps of the last incremental syncs; "0" before the first one.
    var contentTsV2: String?
        get() = prefs.getString("contentTsV2", "0")
        set(value) = putString("contentTsV2", value)

    var categoryTsV2: String?
        get() = prefs.getString("categoryTsV2", "0")
        set(value) = putString("categoryTsV2", value)

    var categoryExtensionTsV2: String?
        get() = prefs.getString("categoryExtensionTsV2", "0")
        set(value) = putString("categoryExtensionTsV2", value)

    var homeRecommendTsV2: String?
        get() = prefs.getString("homeRecommendTsV2", "0")
        set(value) = putString("homeRecommendTsV2", value)

    var languageTsV2: String?
        get() = prefs.getString("languageTsV2", "0")
        set(value) = putString("languageTsV2", value)
}
