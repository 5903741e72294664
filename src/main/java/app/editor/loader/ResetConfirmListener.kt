/*
 * Confirm action of the reset dialog built by ResetDialogFactory. It closes the dialog, disables
 * and dims the reset control, and reverts the filter of every setting. It then redraws the
 * progress for the current setting from its reverted strength, and finally calls release on the
 * fragment's context if that context is a MediaEditorHost.
 */
package app.editor.loader

import android.content.DialogInterface
import android.widget.TextView
import com.pelvenia.color.paint.filto.R
import app.editor.listener.MediaEditorHost

class ResetConfirmListener(private val owner: ResetDialogFactory) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        dialog?.dismiss()
        val settingFragment = owner.settingFragment
        settingFragment.resetView?.isClickable = false
        settingFragment.resetView?.alpha = 0.6f
        // All settings are reverted, not just the one on screen, before the current one is read
        // back.
        settingFragment.settings.forEach { setting ->
            setting.filter?.revert()
        }

        val currentSetting = settingFragment.currentSetting
        currentSetting?.filter?.let { filter ->
            val progress = (filter.getStrength() * 100).toInt()
            val tvProgress = settingFragment.findCachedView(R.id.tv_filter_setting_progress) as TextView
            tvProgress.text = String.format("%d", progress)
            settingFragment.updateProgress(currentSetting)
            settingFragment.resetView?.alpha = 0.6f
        }

        val context = settingFragment.context
        if (context is MediaEditorHost) {
            context.release()
        }
    }
}
