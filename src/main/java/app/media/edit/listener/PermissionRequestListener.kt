package app.media.edit.listener

import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.view.View

/**
 * Action of the permission snackbar. The snackbar shows only once the system no longer asks
 * (denied for good), so the app's settings page is opened instead, and the media list is reloaded
 * in onResume when the user comes back with the permission granted.
 */
class PermissionRequestListener(private val snackbarFactory: PermissionSnackbar) : View.OnClickListener {
    override fun onClick(v: View?) {
        val activity = snackbarFactory.activity
        activity.needReloadMedia = true
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        intent.data = Uri.fromParts("package", activity.packageName, null)
        activity.startActivity(intent)
    }
}
