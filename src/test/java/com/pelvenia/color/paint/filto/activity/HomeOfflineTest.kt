/*
 * Checks home's error and retry path. The test points the app's server setting at a free local
 * port, empties the database and zeroes every sync timestamp. It then launches home and expects
 * the error view with its translated retry text. Next it starts a content server process on that
 * same port, taps retry and expects the category pager with one banner dot, which shows that the
 * error view is gone.
 */
package com.pelvenia.color.paint.filto.activity

import android.view.View
import android.widget.TextView
import app.prefs.store.BaseConfig
import app.sync.ContentServerStandIn.runOffMain
import com.pelvenia.color.paint.filto.activity.HomeLauncher.launch
import com.pelvenia.color.paint.filto.activity.HomeLauncher.settle
import com.pelvenia.color.paint.filto.db.AppDatabase
import com.video.editor.filto.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.net.ServerSocket

/**
 * Home with no server: the app's server setting is a free port where nothing answers yet. The
 * setting is read once per JVM (ApiHolder.api), so this class needs a JVM of its own.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class HomeOfflineTest {
    /**
     * Read when the test instance is built, so tearDown can put the property back, or clear it if
     * it was unset.
     */
    private val saved = System.getProperty("filto.server")
    private var server: Process? = null

    @After
    fun tearDown() {
        server?.destroy()
        if (saved == null) System.clearProperty("filto.server") else System.setProperty("filto.server", saved)
    }

    @Test
    fun errorViewThenRetryLoadsOnceTheServerAnswers() {
        // Port 0 asks the system for any free port; the socket is closed at once, so the port is
        // free and nothing listens on it until the server starts.
        val port = ServerSocket(0).use { it.localPort }
        System.setProperty("filto.server", "http://127.0.0.1:$port/")
        runOffMain { AppDatabase.getDatabase().clearAllTables() }
        BaseConfig.contentTsV2 = "0"; BaseConfig.categoryTsV2 = "0"; BaseConfig.categoryExtensionTsV2 = "0"
        BaseConfig.homeRecommendTsV2 = "0"; BaseConfig.languageTsV2 = "0"

        val (_, home) = launch()
        val error = home.findViewById<View>(R.id.cl_home_error)
        val retry = home.findViewById<TextView>(R.id.tv_retry)
        assertTrue(error.isShown)
        // The retry label can be filled in after the error view shows, so its text is polled
        // before it is compared.
        settle { retry.text.isNotEmpty() }
        assertEquals(home.getString(R.string.retry), retry.text.toString())

        val java = File(System.getProperty("java.home"), "bin/java").path
        server = ProcessBuilder(java, "stubs/content-server/ContentServer.java", "$port").redirectErrorStream(true).start()
        // Reads one line of the server's output, blocking until it is printed, before retry is
        // tapped.
        server!!.inputStream.bufferedReader().readLine()
        retry.performClick()
        settle { home.findViewById<View>(R.id.vp_home_item).isShown }
        assertEquals(View.GONE, error.visibility)
        assertEquals(1, home.findViewById<android.view.ViewGroup>(R.id.ll_home_banner_indicator).childCount)
    }
}
