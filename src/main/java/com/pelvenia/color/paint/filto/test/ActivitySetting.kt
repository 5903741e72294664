/*
 * Settings screen where the user picks a debug flag and an app language from two spinners, with
 * device details shown for reference. onCreate reads the current values back from ShareState and
 * turns the stored language label into a spinner index. The spinner listeners then update the two
 * fields. Pressing apply writes the flag and label to ShareState, derives a language code for
 * BaseConfig, restarts ActivityHome with fixed extras and finishes this screen. Tapping the info
 * text copies the analytics distinct id to the clipboard.
 */
package com.pelvenia.color.paint.filto.test

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.AdapterView
import android.widget.Button
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.widget.AppCompatSpinner
import com.pelvenia.color.paint.filto.R
import com.pelvenia.color.paint.filto.activity.ActivityHome
import com.pelvenia.color.paint.filto.activity.BaseActivity
import app.analytics.EventTracker
import app.prefs.store.BaseConfig
import app.share.ShareState
import java.util.Locale

class ActivitySetting : BaseActivity(com.video.editor.filto.R.layout.activity_artifical_setting), View.OnClickListener {
    /**
     * Position in the language spinner. 0 means no explicit choice, which later falls back to
     * English.
     */
    private var languageIndex: Int = 0
    /**
     * Position in the debug spinner, written straight from its selection callback.
     */
    private var debugMode = 0
    override fun onClick(v: View) {
        when (v.id) {
            com.video.editor.filto.R.id.btn_setting_apply -> {
                // Only position 1 turns the flag on; every other position turns it off.
                ShareState.enabled = (debugMode != 0 && debugMode == 1)
                // Positions 1 to 11 map to stored language labels. onCreate maps the same labels
                // back to the same positions, so the two tables must change together.
                val languageTemp: String = when (languageIndex) {
                    1 -> "德语"
                    2 -> "英语"
                    3 -> "西班牙语"
                    4 -> "法语"
                    5 -> "意大利语"
                    6 -> "日语"
                    7 -> "韩语"
                    8 -> "葡萄牙语"
                    9 -> "俄语"
                    10 -> "中文简体"
                    11 -> "中文繁体"
                    else -> ""
                }
                ShareState.text = languageTemp
                // Any label not listed, including the empty one for position 0, falls back to
                // Locale.ENGLISH.
                val locale: Locale = when (languageTemp) {
                    "俄语" -> Locale("ru")
                    "德语" -> Locale.GERMAN
                    "日语" -> Locale.JAPANESE
                    "法语" -> Locale.FRANCE
                    "英语" -> Locale.ENGLISH
                    "韩语" -> Locale.KOREA
                    "中文简体" -> Locale.SIMPLIFIED_CHINESE
                    "中文繁体" -> Locale.TRADITIONAL_CHINESE
                    "意大利语" -> Locale.ITALY
                    "葡萄牙语" -> Locale("pt")
                    "西班牙语" -> Locale("es")
                    else -> Locale.ENGLISH
                }
                // The two Chinese locales get script tags; every other locale gives only its
                // language. Locale.FRANCE gives fr, Locale.KOREA gives ko, and position 0 ends as
                // en.
                val languageCode = when (locale) {
                    Locale.SIMPLIFIED_CHINESE -> "zh-Hans"
                    Locale.TRADITIONAL_CHINESE -> "zh-Hant"
                    else -> locale.language.orEmpty()
                }
                BaseConfig.languageCode2 = languageCode
                // The extras tell ActivityHome how it was started. It starts before this activity
                // finishes, and the fade transition is applied right after finish.
                val intent = Intent(this, ActivityHome::class.java)
                intent.putExtra("start_from_inner", true)
                intent.putExtra("from_app", true)
                intent.putExtra("inter_ad", false)
                startActivity(intent)
                finish()
                overridePendingTransition(com.video.editor.filto.R.anim.alpha_in, com.video.editor.filto.R.anim.alpha_out)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<Button>(R.id.btn_setting_apply).setOnClickListener(this)
        val localeCountry = Locale.getDefault().country
        val localeLanguage = Locale.getDefault().language
        // The distinct id is read once here and reused by both the info text and the copy action.
        val distinctId = EventTracker.getSdk(this).distinctId
        "手机版本:%s\nAPP版本:%s\n手机生产商:%s\n数数id:%s\n手机地区:%s\n手机语言:%s".format(Build.VERSION.SDK_INT, "2.2.5", Build.MANUFACTURER, distinctId, localeCountry, localeLanguage).also { text ->
            findViewById<TextView>(R.id.tv_cur_setting).text = text
        }
        // Tapping copies only the distinct id, not the whole info text.
        findViewById<TextView>(R.id.tv_cur_setting).setOnClickListener { copyToClipboard(this, distinctId) }

        // Each spinner's selection is set before its listener is attached. Any later selection
        // callback writes the chosen position back into the field.
        debugMode = if (ShareState.enabled) 1 else 0
        languageIndex = when (ShareState.text) {
            "俄语" -> 9
            "德语" -> 1
            "日语" -> 6
            "法语" -> 4
            "英语" -> 2
            "韩语" -> 7
            "中文简体" -> 10
            "中文繁体" -> 11
            "意大利语" -> 5
            "葡萄牙语" -> 8
            "西班牙语" -> 3
            else -> 0
        }

        findViewById<AppCompatSpinner>(R.id.spinner_debug_mode).setSelection(debugMode)
        findViewById<Spinner>(R.id.spinner_debug_mode).onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                debugMode = position
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
        findViewById<AppCompatSpinner>(R.id.spinner_language).setSelection(languageIndex)
        findViewById<Spinner>(R.id.spinner_language).onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                languageIndex = position
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
    }

    /**
     * Returns false without calling super, so the base Activity's onKeyDown handling does not run
     * for any key, Back included.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return false
    }

    companion object {

        /**
         * Puts the id on the clipboard as plain text, labelled with the same tag the info text
         * uses for it.
         */
        fun copyToClipboard(activity: ActivitySetting, id: String) {
            val clipboardManager = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val clip = ClipData.newPlainText("数数id", id)
            clipboardManager.setPrimaryClip(clip)
        }
    }
}
