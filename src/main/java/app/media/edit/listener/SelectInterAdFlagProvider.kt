package app.media.edit.listener

import com.pelvenia.color.paint.filto.activity.ActivityMediaSelect

internal class SelectInterAdFlagProvider(private val activity: ActivityMediaSelect) : () -> Boolean {
    /**
     * If the "inter_ad" extra is absent, this yields false.
     */
    override fun invoke(): Boolean = activity.getIntent().getBooleanExtra("inter_ad", false)
}
