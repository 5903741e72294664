package app.sync

import android.os.Looper
import app.prefs.store.BaseConfig
import com.pelvenia.color.paint.filto.db.AppDatabase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import org.robolectric.Shadows.shadowOf
import java.io.File

/**
 * Starts stubs/content-server once per test JVM as a subprocess on a free port and points the
 * app's server setting (system property filto.server, read by ApiHolder) at it.
 */
object ContentServerStandIn {
    val url: String by lazy {
        System.getProperty("filto.server") ?: run {
            val java = File(System.getProperty("java.home"), "bin/java").path
            val process = ProcessBuilder(java, "stubs/content-server/ContentServer.java", "0").redirectErrorStream(true).start()
            Runtime.getRuntime().addShutdownHook(Thread { process.destroy() })
            val line = process.inputStream.bufferedReader().readLine() ?: error("content server did not start")
            line.substringAfter("listening on ").also { System.setProperty("filto.server", it) }
        }
    }

    /** An empty database and no stored sync timestamps, with the server up. */
    fun reset() {
        url
        runOffMain { withContext(Dispatchers.IO) { AppDatabase.getDatabase().clearAllTables() } }
        BaseConfig.contentTsV2 = "0"
        BaseConfig.categoryTsV2 = "0"
        BaseConfig.categoryExtensionTsV2 = "0"
        BaseConfig.homeRecommendTsV2 = "0"
        BaseConfig.languageTsV2 = "0"
    }

    /** Runs [block] on Dispatchers.IO while this (main) thread keeps the main looper running. */
    fun <T> runOffMain(block: suspend () -> T): T {
        val result = CoroutineScope(Dispatchers.IO).async { block() }
        while (!result.isCompleted) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        // Values the block posted just before it completed are still queued.
        shadowOf(Looper.getMainLooper()).idle()
        return runBlocking { result.await() }
    }
}
