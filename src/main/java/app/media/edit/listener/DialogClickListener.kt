package app.media.edit.listener

import android.content.DialogInterface
import com.pelvenia.color.paint.filto.activity.ActivityMediaEdit

class DialogClickListener(val factory: UnsavedChangesDialogFactory) :
    DialogInterface.OnClickListener {
    /**
     * Dismisses the dialog first, then leaves the editor.
     */
    override fun onClick(dialog: DialogInterface?, which: Int) {
        dialog?.dismiss()
        ActivityMediaEdit.exitEditor(factory.activity, 1, false, 2)
    }
}
