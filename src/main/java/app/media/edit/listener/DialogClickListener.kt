/*
 * Dialog click handler: dismisses the dialog if one is given, then calls setEditFlags on the
 * factory's activity with true, false and 2.
 */
package app.media.edit.listener

import android.content.DialogInterface
import com.pelvenia.color.paint.filto.activity.ActivityMediaEdit

class DialogClickListener(val factory: UnsavedChangesDialogFactory) :
    DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        dialog?.dismiss()
        ActivityMediaEdit.setEditFlags(factory.activity, true, false, 2)
    }
}
