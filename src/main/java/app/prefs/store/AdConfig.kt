package app.prefs.store

import android.content.Context
import android.content.SharedPreferences
import com.pelvenia.color.paint.filto.ZApp

/**
 * Ad frequency and display settings from the config server, kept in the "ad_config" preferences.
 * Defaults match those of BeanAdCount.
 */
object AdConfig {
    private val prefs: SharedPreferences by lazy {
        ZApp.instance.getSharedPreferences("ad_config", Context.MODE_PRIVATE)
    }

    private fun putInt(key: String, value: Int) = prefs.edit().putInt(key, value).apply()
    private fun putBoolean(key: String, value: Boolean) = prefs.edit().putBoolean(key, value).apply()
    private fun putString(key: String, value: String?) = prefs.edit().putString(key, value).apply()

    /** Edit-finish attempts between two interstitials. */
    var interCountEditFinish: Int
        get() = prefs.getInt("interCountEditFinish", 3)
        set(value) = putInt("interCountEditFinish", value)

    /** Edit-finish attempts left before the next interstitial. */
    var interCurCountEditFinish: Int
        get() = prefs.getInt("interCurCountEditFinish", 3)
        set(value) = putInt("interCurCountEditFinish", value)

    /** Back-home attempts between two interstitials. */
    var interCountBackHome: Int
        get() = prefs.getInt("guideSubShow", 2)
        set(value) = putInt("guideSubShow", value)

    /** Back-home attempts left before the next interstitial. */
    var interCurCountBackHome: Int
        get() = prefs.getInt("interCurCountBackHome", 2)
        set(value) = putInt("interCurCountBackHome", value)

    var isShowBackHomeAd: Boolean
        get() = prefs.getBoolean("isShowBackHomeAd", true)
        set(value) = putBoolean("isShowBackHomeAd", value)

    /** Lists the Giphy sticker package first when set (InitialPackageLoader). */
    var showGiphy: Boolean
        get() = prefs.getBoolean("showGiphy", true)
        set(value) = putBoolean("showGiphy", value)

    var isShowEditAd: Boolean
        get() = prefs.getBoolean("isShowEditAd", false)
        set(value) = putBoolean("isShowEditAd", value)

    /** Comma-separated native ad positions in the home feed, e.g. "3,8"; null for none. */
    var feedPosition: String?
        get() = prefs.getString("feedPosition", null)
        set(value) = putString("feedPosition", value)

    /** URL of the splash video; null plays the bundled one. */
    var valentineMp4: String?
        get() = prefs.getString("valentineMp4", null)
        set(value) = putString("valentineMp4", value)
}
