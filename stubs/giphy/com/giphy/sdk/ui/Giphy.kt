// Stand-in for the Giphy SDK's setup object com.giphy.sdk.ui.Giphy (com.giphy.sdk:ui is not served). The editor
// calls configure(context, apiKey) once; the stand-in keeps the key and the application context, as the real
// object does before any request. Only the members the project calls.
package com.giphy.sdk.ui

import android.content.Context

object Giphy {
    private var apiKey: String? = null
    private var appContext: Context? = null

    fun configure(context: Context, apiKey: String) {
        this.appContext = context.applicationContext
        this.apiKey = apiKey
    }
}
