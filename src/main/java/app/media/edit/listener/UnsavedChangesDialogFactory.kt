/*
 * Builds a new unsaved-changes AlertDialog on each call, without showing it. The quit button is
 * handled by a DialogClickListener given this factory, and the cancel button only dismisses
 * through the shared DismissDialogClickListener.
 */
package app.media.edit.listener

import androidx.appcompat.app.AlertDialog

import com.pelvenia.color.paint.filto.activity.ActivityMediaEdit
import com.video.editor.filto.R

class UnsavedChangesDialogFactory(val activity: ActivityMediaEdit) : () -> AlertDialog {

    override fun invoke(): AlertDialog {
        return AlertDialog.Builder(activity, R.style.dialog_not_save_waring)
            .setMessage(R.string.not_save)
            .setPositiveButton(R.string.quit, DialogClickListener(this))
            .setNegativeButton(R.string.cancel, DismissDialogClickListener)
            .create()
    }

}
