/*
 * Reports whether the chooser's launching intent set the debugMode extra, defaulting to false.
 */
package app.media.edit.listener

import com.pelvenia.color.paint.filto.activity.ActivityChooser

internal class ChooserDebugModeProvider(private val activity: ActivityChooser) : () -> Boolean {
    override fun invoke(): Boolean = activity.getIntent().getBooleanExtra("debugMode", false)
}
