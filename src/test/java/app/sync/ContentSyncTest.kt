package app.sync

import app.category.items.preloadData
import app.prefs.store.AdConfig
import app.prefs.store.BaseConfig
import app.sync.ContentServerStandIn.runOffMain
import com.pelvenia.color.paint.filto.db.AppDatabase
import com.pelvenia.color.paint.filto.viewmodel.VMPackage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The start-up sync against the content server's stand-in. */
@RunWith(RobolectricTestRunner::class)
class ContentSyncTest {

    /**
     * A getter, so each use calls AppDatabase.getDatabase() again instead of keeping one reference
     * in the test.
     */
    private val db get() = AppDatabase.getDatabase()

    /**
     * Returns every id in the table, sorted as text. The table name is spliced into the SQL, so it
     * must be an existing table's name.
     */
    private fun ids(table: String): List<String> = runOffMain {
        db.openHelper.readableDatabase.query("select id from $table order by id").use { c ->
            List(c.count) { c.moveToNext(); c.getString(0) }
        }
    }

    /**
     * Deletes straight through the SQLite helper and leaves the stored sync timestamps as they
     * are, so a later sync shows whether it would bring the row back.
     */
    private fun delete(table: String, id: String) = runOffMain {
        db.openHelper.writableDatabase.delete(table, "id = ?", arrayOf(id))
    }

    @Before
    fun setUp() = ContentServerStandIn.reset()

    @Test
    fun startupSyncInRetryLoadOrderFillsEveryTable() {
        // The calls run one after another in a single coroutine. The last line pairs the remind
        // window with the refreshed home categories, which the assertions below unpack.
        val (remind, homeCategories) = runOffMain {
            ExtensionCategorySync.sync()
            ContentRepository.syncContent()
            loadLanguage()
            loadHomeRecommend()
            AdCountSyncTask.run()
            processRecommendItem("en") to CategoryItemRefresher("en").refresh()
        }
        assertEquals(listOf("e1"), ids("BeanExtensionCategory"))
        assertEquals(6, ids("BeanEditPackage").size)
        assertEquals(7, ids("BeanEditContent").size)
        assertEquals(11, ids("BeanLanguageItem").size)
        assertEquals(listOf("b1", "b2", "r1", "r2", "r3", "w1"), ids("BeanHomeRecommendItemV2"))
        assertEquals(listOf("101", "102", "201", "202", "301", "401"), ids("BeanCategoryItem"))
        // Each sync stores the server's timestamp for the next one.
        assertEquals(listOf("1001", "1000", "1001", "1001", "1001"), listOf(BaseConfig.contentTsV2,
            BaseConfig.categoryExtensionTsV2, BaseConfig.languageTsV2, BaseConfig.homeRecommendTsV2, BaseConfig.categoryTsV2))
        // config2.json: isShowEdit true, isShowBack false, backHomeCount 2.
        assertTrue(AdConfig.isShowBackHomeAd)
        assertFalse(AdConfig.showGiphy)
        assertEquals(2, AdConfig.interCountBackHome)
        assertEquals("3,8", AdConfig.feedPosition)
        // The remind window is translated and its escaped line break unescaped.
        assertEquals("What's new", remind!!.title)
        assertEquals("New filters\nNew stickers", remind.specificContent)
        // Only the home category with a resource valid today stays, translated.
        assertEquals(listOf("101" to "Hot"), homeCategories.map { it.id to it.presentationName })
    }

    @Test
    fun secondSyncAsksOnlyForRowsNewerThanTheStoredTimestamp() {
        // After this first sync, categoryTsV2 holds 1001, the same value the start-up test sees
        // for the category timestamp.
        runOffMain { CategoryGroupSync.sync() }
        delete("BeanCategoryItem", "201")
        delete("BeanCategoryItem", "401")
        runOffMain { CategoryGroupSync.sync() }
        // Nothing is newer than 1001, so the deleted rows stay away.
        assertEquals(listOf("101", "102", "202", "301"), ids("BeanCategoryItem"))
        // Moving the stored timestamp back to 1000 makes the next request ask for rows changed
        // after 1000. That brings 401 back but not 201.
        BaseConfig.categoryTsV2 = "1000"
        runOffMain { CategoryGroupSync.sync() }
        // Only 401 was updated after 1000.
        assertEquals(listOf("101", "102", "202", "301", "401"), ids("BeanCategoryItem"))
    }

    @Test
    fun aMissingStoredTimestampSyncsFromTheStart() {
        // null rather than "0": syncContent still fetches every package, then stores the server's
        // 1001.
        BaseConfig.contentTsV2 = null
        runOffMain { ContentRepository.syncContent() }
        assertEquals(6, ids("BeanEditPackage").size)
        assertEquals("1001", BaseConfig.contentTsV2)
    }

    @Test
    fun preloadLoadsTheLocalAssetsOnceThenSyncsAndPostsTheLists() {
        // Both flags start true so the assertion below can show that preloadData cleared them.
        BaseConfig.needShowRateUsWindow = true
        BaseConfig.guideFirstShow = true
        val vm = VMPackage()
        runOffMain { preloadData(vm, "video") }
        assertTrue("local-filter" in ids("BeanEditPackage") && "local-sticker" in ids("BeanEditPackage"))
        assertFalse(BaseConfig.needShowRateUsWindow || BaseConfig.guideFirstShow)
        // preloadData posts these lists as LiveData values. runOffMain idles the main looper once
        // more after the block completes, so the values are set by the time they are read here.
        assertEquals(listOf("201", "202"), vm.categoryItems.value!!.map { it.id })
        assertEquals(listOf("301", "401"), vm.freeCategoryItems.value!!.map { it.id })
        // local-sticker comes from the bundled assets, the other two from the server.
        assertEquals(listOf("local-sticker", "p-sticker-free", "p-sticker-pro"), vm.packageItems.value!!.map { it.id })
    }
}
