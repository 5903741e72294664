package app.sync

import app.category.items.FilterPackageLoader
import app.category.items.StickerContentLoader
import app.sync.ContentServerStandIn.runOffMain
import com.pelvenia.color.paint.filto.bean.BeanHomeRecommendItemV2
import com.pelvenia.color.paint.filto.db.AppDatabase
import com.pelvenia.color.paint.filto.viewmodel.VMPackage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.text.SimpleDateFormat
import java.util.Locale

/** The home, category and package queries over the stand-in's data, for today's date. */
@RunWith(RobolectricTestRunner::class)
class TodayQueriesTest {

    /**
     * A getter, so the DAO is fetched from the database again on each use.
     */
    private val dao get() = AppDatabase.getDatabase().getDao()
    /**
     * Set when the test instance is created; JUnit creates a new instance for each test, so each
     * test uses the date at its own start.
     */
    private val today = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(System.currentTimeMillis())

    @Before
    fun setUp() {
        ContentServerStandIn.reset()
        runOffMain {
            ExtensionCategorySync.sync()
            CategoryGroupSync.sync()
            ContentRepository.syncContent()
            loadLanguage()
            loadHomeRecommend()
        }
    }

    @Test
    fun homeQueriesReturnWhatIsValidToday() {
        val (banners, recommends, expired) = runOffMain {
            // RecommendLoader takes a category id and a language. "-1" and "102" are separate
            // queries, and only the second is expected to come back empty.
            Triple(dao.getBannerItems(today), RecommendLoader("-1", "en").load(), RecommendLoader("102", "en").load())
        }
        // b2 ended in 2021.
        assertEquals(listOf("b1"), banners.map { it.id })
        // r1 links a free content (name-sequence), r2 a pro package (its translated name alone).
        assertEquals(listOf("r1" to "warm_1-1", "r2" to "Glitch Pack"), recommends.map { it.id to it.presentationName })
        assertEquals(listOf(0, 1), recommends.map { it.itemPro })
        assertEquals("Warm light", recommends[0].description)
        assertTrue(expired.isEmpty())
        // DailyCheckTask() yields a Boolean, which is true here once the data above has been
        // synced.
        assertTrue(runOffMain { DailyCheckTask() })
    }

    @Test
    fun dateBoundsAreInclusiveAndAnEmptyBoundIsOpen() {
        // Each row has onlineStatus 1 and resourceSort "9", the value passed to
        // getResourceItemsByCategory below; only the dates differ.
        fun row(id: String, start: String, end: String) = BeanHomeRecommendItemV2(id = id, locationCode = "homeResoure",
            onlineStatus = 1, resourceRatio = "1:1", resourceSort = "9", startDate = start, endDate = end)
        val ids = runOffMain {
            dao.insertRecommendItems(listOf(row("from-today", today, ""), row("until-today", "", today),
                row("tomorrow", "2999-01-01", ""), row("no-dates", "", "")))
            dao.getResourceItemsByCategory("9", today).map { it.id }
        }
        // Compared as a set, so the query's order is not checked. "tomorrow" starts in the future
        // and is left out.
        assertEquals(setOf("from-today", "until-today", "no-dates"), ids.toSet())
    }

    @Test
    fun categoryAndPackageQueriesFollowTheData() {
        val vm = VMPackage()
        val (filters, contents, stickers) = runOffMain {
            Triple(dao.getCategoriesByType("FILTER").map { it.id },
                FilterPackageLoader(vm, listOf("201"), "video").load(),
                StickerContentLoader("p-sticker-pro", "pkg_hearts").load())
        }
        assertEquals(listOf("201", "202"), filters)
        // The extension package comes first; each package's contents end with a -1 marker.
        assertEquals(listOf("film_1" to 0, "" to -1, "warm_1" to 0, "warm_2" to 0, "" to -1),
            contents.map { it.defaultText to it.virtualNodeType })
        // Each content's own payTypeCode decides between free (1) and locked (3).
        assertEquals(listOf(3, 1, 3), contents.filter { it.virtualNodeType == 0 }.map { it.lockType })
        // StickerContentLoader takes a package id and a package name; here it returns the single
        // heart content, locked (3).
        assertEquals(listOf("heart_1" to 3), stickers.map { it.defaultText to it.lockType })
    }
}
