/*
 * Builds the reset confirmation dialog for a FragFilterSetting, returning null when the fragment
 * has no context. The confirm button passes this factory to ResetConfirmListener, which reaches
 * the fragment through settingFragment, so that property must stay visible to it; the cancel
 * button only dismisses.
 */
package app.editor.loader

import androidx.appcompat.app.AlertDialog
import com.pelvenia.color.paint.filto.fragment.FragFilterSetting
import com.video.editor.filto.R

class ResetDialogFactory(val settingFragment: FragFilterSetting) : Function0<AlertDialog?> {
    override fun invoke(): AlertDialog? {
        return settingFragment.context?.let { context ->
            AlertDialog.Builder(context, R.style.dialog_not_save_waring)
                .setMessage(R.string.reset_warning)
                .setPositiveButton(R.string.reset_confirm, ResetConfirmListener(this))
                .setNegativeButton(R.string.reset_cancel, DismissClickListener)
                .create()
        }
    }
}
