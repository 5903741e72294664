package com.pelvenia.color.paint.filto.activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import app.media.edit.listener.ChooserDebugModeProvider
import app.media.edit.listener.IdfaReadListener
import app.share.ShareState
import com.adjust.sdk.Adjust

/**
 * The launcher. It takes the "debugMode" extra into the debug flag, has Adjust read the Google ad
 * id for the "idfa" user property, and opens the home screen as a start from outside the app.
 */
class ActivityChooser : AppCompatActivity() {

    private val debugMode by lazy(ChooserDebugModeProvider(this))

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (debugMode) ShareState.enabled = true
        Adjust.getGoogleAdId(this, IdfaReadListener(this))
        ActivityHome.start2(this, startFromInner = false)
    }
}
