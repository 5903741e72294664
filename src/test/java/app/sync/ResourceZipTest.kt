package app.sync

import app.analytics2.AndroidUtils
import app.sync.ContentServerStandIn.runOffMain
import app.util.FileUtils
import com.pelvenia.color.paint.filto.ZApp
import com.pelvenia.color.paint.filto.db.AppDatabase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.awaitResponse
import java.io.File

/** A content's resource zip, downloaded and unpacked the way the download tasks do it. */
@RunWith(RobolectricTestRunner::class)
class ResourceZipTest {

    /**
     * packageName is set before the content is handed to getResourceDir and the readiness checks,
     * so the directory is resolved with the test's package name in place.
     */
    private fun download(snapshotId: String, packageName: String) = runOffMain {
        val content = AppDatabase.getDatabase().getDao().getContentBySnapshotId(snapshotId)!!
        content.packageName = packageName
        val body = ApiHolder.api.downloadStreamWithTimeout(content.contentSnapshot!!.resource!!).awaitResponse().body()!!
        val zip = File(ZApp.instance.cacheDir, content.defaultText)
        // Both FileUtils calls report success as a Boolean, so a failed write or unzip fails the
        // test here rather than at a later file check.
        assertTrue(FileUtils.writeResponseBody(zip, body) {})
        assertTrue(FileUtils.unzipTo(zip, AndroidUtils.getResourceDir(content)))
        content
    }

    @Test
    fun filterAndStickerZipsUnpackWhereTheAppLooks() {
        ContentServerStandIn.reset()
        runOffMain { ContentRepository.syncContent() }
        val filter = download("s-warm-1", "pkg_warm")
        assertTrue(AndroidUtils.isFilterReady(filter))
        assertEquals(File("stubs/content-server/data/res/filter_warm/filter.json").readText(),
            File(AndroidUtils.getFilterJsonPath(filter)).readText())
        val sticker = download("s-star-1", "pkg_stars")
        assertEquals(listOf("config.json", "star-0.png", "star-1.png"),
            File(AndroidUtils.getResourceDir(sticker)).list()!!.sorted())
    }
}
