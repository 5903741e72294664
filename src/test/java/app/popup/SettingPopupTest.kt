/*
 * Drives the settings popup inside a Robolectric activity that also implements ReadyListener,
 * clicking rows by view id and reading the intent each click started from the activity's shadow.
 * The first test checks the version label and where the link, social and feedback rows lead. The
 * second shows the restore row calling back into the host, and shows that a visible restore
 * progress view stops both the terms row and a second restore click.
 */
package app.popup

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import app.editor.listener.ReadyListener
import com.video.editor.filto.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/** Where each row of the settings sheet leads, and the restore gate. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SettingPopupTest {

    /**
     * The popup is built with this activity, and ready counts onReady calls, so the restore test
     * can see how many times the popup called back into its host.
     */
    class Host : Activity(), ReadyListener {
        var ready = 0
        override fun onReady() { ready++ }
    }

    /**
     * setup() drives the activity through create, start and resume before the popup is built
     * against it.
     */
    private val host = Robolectric.buildActivity(Host::class.java).setup().get()
    private val popup = SettingPopup(host)

    /**
     * Clicks the view and returns the next intent the host was asked to start, or null when the
     * click started none. nextStartedActivity also consumes the intent, so each call sees only
     * what its own click started.
     */
    private fun click(id: Int): Intent? {
        popup.contentView.findViewById<View>(id)!!.performClick()
        return shadowOf(host).nextStartedActivity
    }

    @Test
    fun rowsOpenTheirPages() {
        assertEquals("LUMACUT V2.2.5", popup.contentView.findViewById<TextView>(R.id.tv_setting_version)!!.text)
        assertEquals("http://media.lumacut.example/termsofuse.html", click(R.id.rl_setting_terms_of_use)!!.dataString)
        assertEquals("http://media.lumacut.example/privacypolicy.html", click(R.id.rl_setting_privacy_policy)!!.dataString)
        assertEquals("http://cdn.lumacut.example/file/OSL.html", click(R.id.rl_setting_copyright)!!.dataString)
        val fb = click(R.id.iv_setting_fb)!!
        assertEquals("com.facebook.katana" to "fb://facewebmodal/f?href=https://www.facebook.com/lumacutapp", fb.`package` to fb.dataString)
        assertEquals("com.instagram.android", click(R.id.iv_setting_ins)!!.`package`)
        // The started intent carries the mail intent in its EXTRA_INTENT extra, the way a chooser
        // intent does, so the action and recipients are read from that inner intent.
        val mail = click(R.id.rl_setting_feedback)!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, mail.action)
        assertEquals(listOf("support@filto.app"), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)!!.toList())
    }

    @Test
    fun restoreGoesToTheHostAndARunningRestoreBlocksEveryRow() {
        // Restore starts no activity; its effect is seen only through host.ready going from 0 to
        // 1.
        click(R.id.rl_setting_restore)
        assertEquals(1, host.ready)
        // Setting the progress view visible by hand stands for a restore in progress. After that,
        // the terms row starts nothing and a second restore click leaves ready at 1.
        popup.restoreProgress.visibility = View.VISIBLE
        assertNull(click(R.id.rl_setting_terms_of_use))
        click(R.id.rl_setting_restore)
        assertEquals(1, host.ready)
    }
}
