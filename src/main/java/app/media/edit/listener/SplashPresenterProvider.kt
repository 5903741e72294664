package app.media.edit.listener

import app.popup.SettingPopup
import com.pelvenia.color.paint.filto.activity.ActivitySplash

internal class SplashPresenterProvider(private val activity: ActivitySplash) : () -> Any {
    /**
     * Each call builds a new SettingPopup. Callers receive Any and must cast.
     */
    override fun invoke(): Any = SettingPopup(activity)
}
