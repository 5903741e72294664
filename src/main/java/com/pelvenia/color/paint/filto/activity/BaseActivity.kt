/*
 * Serves as the base for screens. Before the context attaches, it applies a locale picked from
 * ShareState.text. In onCreate it hides the system UI and hides it again on every visibility
 * change, unless shouldUseImmersive says otherwise. It also provides a lazily created PopPro promo
 * popup, a VMSub view model and a scroll-end hook that re-shows the popup's content.
 */
package com.pelvenia.color.paint.filto.activity

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.annotation.LayoutRes
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import app.analytics2.AndroidUtils
import kotlinx.coroutines.launch
import app.editor.listener.ScrollListener
import app.share.ShareState
import com.pelvenia.color.paint.filto.dialog.PopPro
import com.pelvenia.color.paint.filto.viewmodel.VMSub
import java.util.Locale

open class BaseActivity (@LayoutRes layout: Int) : AppCompatActivity(layout), ScrollListener {

    override fun attachBaseContext(newBase: Context?) {
        val language = ShareState.text
        // A label with no matching branch, including null, gives no locale, and the base context
        // is used unchanged.
        val locale = when (language) {
            "中文简体" -> Locale.SIMPLIFIED_CHINESE
            "中文繁体" -> Locale.TRADITIONAL_CHINESE
            "英语" -> Locale.ENGLISH
            "法语" -> Locale.FRANCE
            "葡萄牙语" -> Locale("pt")
            "德语" -> Locale.GERMAN
            "意大利语" -> Locale.ITALY
            "西班牙语" -> Locale("es")
            "日语" -> Locale.JAPANESE
            "俄语" -> Locale("ru")
            "韩语" -> Locale.KOREA
            else -> null
        }

        if (locale != null) {
            val configuration = newBase?.resources?.configuration
            configuration?.setLocale(locale)
            // setLocale changes the configuration taken from newBase's resources in place; the new
            // context is created from that object.
            val context = if (configuration != null) newBase?.createConfigurationContext(configuration) else newBase

            super.attachBaseContext(context)
        } else {
            super.attachBaseContext(newBase)
        }
    }
    val popPro:PopPro by lazy {
        // isAdapterTrial is false only when the activity is an ActivityGuide.
        val showAdapter = this !is ActivityGuide
        PopPro(this, isAdapterTrial = showAdapter).apply {
            // The popup is created on first access and observes this activity's lifecycle from
            // then on.
            lifecycle.addObserver(this)
        }
    }
    /**
     * The view model is scoped to this activity's ViewModelStore.
     */
    val viewModel by lazy { ViewModelProvider(this)[VMSub::class.java] }

    open fun showPromoDialog(sourceType:String, mediaType:String, filterName:String="",
                             effectName:String="", filterType:String="",
                             filter_status:String="none",
                             effect_status:String="none",
                             viewType:String="internal"){
        // The first call creates popPro.
        popPro.show()

    }

    /**
     * Returning false skips both the initial hide in onCreate and the re-hide in the listener.
     */
    protected open fun shouldUseImmersive(): Boolean {
        return true
    }



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (shouldUseImmersive()) {
            AndroidUtils.hideSystemUi(this)
        }

        window.decorView.setOnSystemUiVisibilityChangeListener(
            View.OnSystemUiVisibilityChangeListener { visibility ->
                if (shouldUseImmersive()) {
                    AndroidUtils.hideSystemUi(this)
                }
            }
        )
    }
    override fun onScrollStart() {
    }

    override fun onScrollEnd() {
        lifecycleScope.launch {
            // If the popup is showing after a scroll ends, its content view is made visible again.
            if (popPro.isShowing){
                popPro.contentView.visibility = View.VISIBLE
            }
        }
    }


}
