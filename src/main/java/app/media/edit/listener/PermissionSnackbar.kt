/*
 * Each call builds a long-duration Snackbar on the activity's decor view that shows the permission
 * text. Its action button uses a PermissionRequestListener built from this factory.
 */
package app.media.edit.listener

import com.pelvenia.color.paint.filto.activity.ActivityMediaSelect
import com.google.android.material.snackbar.Snackbar
import com.video.editor.filto.R

class PermissionSnackbar(val activity: ActivityMediaSelect) : Function0<Snackbar> {
    override fun invoke(): Snackbar {
        var window = activity.window
        return Snackbar.make(window.decorView, R.string.permission_des, Snackbar.LENGTH_LONG)
            .setAction(
                R.string.permission_req
                , PermissionRequestListener(this))
    }
}
