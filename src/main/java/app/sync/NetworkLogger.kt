package app.sync

import app.analytics2.AndroidUtils
import okhttp3.logging.HttpLoggingInterceptor

object NetworkLogger : HttpLoggingInterceptor.Logger {
    override fun log(message: String) {
        AndroidUtils.log(null, message, 1)
    }
}
