/*
 * Stateless shared button listener that just dismisses the clicked dialog, whichever button was
 * pressed.
 */
package app.media.edit.listener

import android.content.DialogInterface

object DismissDialogClickListener : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, which: Int) {
        di.dismiss()
    }

}
