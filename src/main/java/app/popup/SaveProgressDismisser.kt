/*
 * When run, dismisses the save popup and resets its save view's animPath.
 */
package app.popup

class SaveProgressDismisser(val popup:SaveProgressPopup): Runnable{
    override fun run() {
        popup.dismiss()
        popup.mediaSaveView.animPath.reset()
    }
}
