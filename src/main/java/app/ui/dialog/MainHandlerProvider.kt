/*
 * Each call returns a new Handler on the main looper.
 */
package app.ui.dialog

import android.os.Handler
import android.os.Looper

object MainHandlerProvider : Function0<Handler> {

    override fun invoke(): Handler {
        return Handler(Looper.getMainLooper())
    }

}
