package com.pelvenia.color.paint.filto

import android.app.Application

/**
 * The application class. It keeps itself in [instance] so code without a context (filters,
 * preference stores, the database factory) can reach resources, assets and files.
 */
class ZApp : Application() {

    override fun onCreate() {
        super.onCreate()
        instance = this
    }

    companion object {
        // lateinit exposes a public static field, so Java reads it as ZApp.instance too.
        lateinit var instance: ZApp
    }
}
