/*
 * Stateless dialog button handler that only dismisses the dialog, whichever button was pressed.
 */
package app.editor.loader

import android.content.DialogInterface

object DismissClickListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}
