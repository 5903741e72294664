/*
 * Forwards each OkHttp logging line to the app's tagged Android log.
 */
package app.sync

import app.analytics2.AndroidUtils
import okhttp3.logging.HttpLoggingInterceptor

object NetworkLogger : HttpLoggingInterceptor.Logger {
    override fun log(message: String) {
        AndroidUtils.logTagged(msg = message)
    }
}
