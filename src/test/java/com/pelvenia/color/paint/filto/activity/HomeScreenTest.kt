/*
 * Exercises the launcher start and the home screen against ContentServerStandIn's content, which
 * setUp resets before each test. Each test begins with HomeLauncher.launch. It then clicks views
 * and reads the started intents from the home activity's shadow. Banner and grid items open the
 * media picker with their resource extras. Create-new opens the picker empty and goes on to the
 * editor. Link items open a view intent, and the settings rows start their own intents. The
 * upgrade popup and home guide show on the first launch only.
 */
package com.pelvenia.color.paint.filto.activity

import android.Manifest
import android.content.Intent
import android.net.ConnectivityManager
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.prefs.store.BaseConfig
import app.prefs.store.CategoryNewStatus
import app.prefs.store.GuideConfig
import app.sync.ContentServerStandIn
import com.pelvenia.color.paint.filto.activity.HomeLauncher.banner
import com.pelvenia.color.paint.filto.activity.HomeLauncher.firstPage
import com.pelvenia.color.paint.filto.activity.HomeLauncher.launch
import com.pelvenia.color.paint.filto.activity.HomeLauncher.settle
import com.pelvenia.color.paint.filto.bean.BeanHomeRecommendItemV2
import com.video.editor.filto.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/** The start and the home screen, synced from the content server's stand-in. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class HomeScreenTest {

    @Before
    fun setUp() = ContentServerStandIn.reset()

    /**
     * Each call pops the next started intent from the shadow's queue, so consecutive calls return
     * consecutive starts and null once none are left.
     */
    private fun ActivityHome.started(): Intent = shadowOf(this).nextStartedActivity

    /** The resource extras of a start of the picker. */
    private fun Intent.pickerExtras(): List<String?> {
        // Fails unless the intent targets ActivityMediaSelect. The three extras come back in a
        // fixed order: relation type, resource id, resource type.
        assertEquals(ActivityMediaSelect::class.java.name, component!!.className)
        return listOf(getStringExtra("relation_type"), getStringExtra("resource_id"), getStringExtra("resource_type"))
    }

    @Test
    fun launcherReachesHomeWhichShowsBannersAndCategoryGrid() {
        val (start, home) = launch()
        assertEquals(ActivityHome::class.java.name, start.component!!.className)
        // The launcher is a start from outside the app.
        assertFalse(start.getBooleanExtra("start_from_inner", true))
        // Today's one banner (b2 has ended), with one indicator dot.
        assertEquals(1, home.findViewById<LinearLayout>(R.id.ll_home_banner_indicator).childCount)
        assertTrue(banner(home).childCount > 0)
        // The banner's loading placeholder is hidden once the banners are in.
        assertEquals(View.GONE, home.findViewById<View>(R.id.v_home_banner_loading_holder_view).visibility)
        // One home category (101) has resources today; its grid holds r1 and r2 and the footer.
        assertEquals(1, home.findViewById<ViewPager2>(R.id.vp_home_item).adapter!!.itemCount)
        val grid = firstPage(home)
        // Three adapter items: the two resources plus the footer.
        assertEquals(3, grid.adapter!!.itemCount)
        // mapNotNull skips children without a tv_name view, such as the footer, so only the two
        // named items are listed, in on-screen order.
        val names = (0 until grid.childCount).mapNotNull { grid.getChildAt(it).findViewById<TextView>(R.id.tv_name)?.text?.toString() }
        assertEquals(listOf("warm_1-1", "Glitch Pack"), names)
    }

    @Test
    fun anotherConnectivityBroadcastKeepsOneDotPerBanner() {
        val (_, home) = launch()
        val pager = home.findViewById<ViewPager2>(R.id.vp_home_banner)
        // A second sticky broadcast reaches home again; the dot count must stay at 1 rather than
        // grow to 2.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        // settle { false } never ends early: it runs the loop for its full 20 s limit, then five
        // more steps.
        settle { false }
        assertEquals(1, home.findViewById<LinearLayout>(R.id.ll_home_banner_indicator).childCount)
        // The dots are highlighted by the page callback; one page change highlights exactly one.
        pager.setCurrentItem(pager.currentItem + 1, false)
        settle { false }
        // A width above zero shows that the dot was laid out after the page change.
        assertTrue(home.findViewById<LinearLayout>(R.id.ll_home_banner_indicator).getChildAt(0).width > 0)
    }

    @Test
    fun bannerAndGridItemsOpenThePickerWithTheirResource() {
        val (_, home) = launch()
        banner(home).getChildAt(0).performClick()
        // The banner carries a package resource, and clicking it also records banner as the
        // creation type; the grid's first item then gives a content resource.
        assertEquals(listOf("package", "p-filter-free", "package"), home.started().pickerExtras())
        assertEquals("banner", BaseConfig.creationType)
        firstPage(home).getChildAt(0).performClick()
        assertEquals(listOf("content", "s-warm-1", "content"), home.started().pickerExtras())
    }

    @Test
    fun createNewOpensThePickerWithEmptyExtrasWhereAPickedPhotoOrVideoOpensTheEditor() {
        val app = RuntimeEnvironment.getApplication()
        // The files, the provider under authority media and the storage permissions are all set up
        // before launch, so the picker can list the files.
        MediaLibraryStandIn.fill(app.getExternalFilesDir(null)!!)
        Robolectric.setupContentProvider(MediaLibraryStandIn::class.java, "media")
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val (_, home) = launch()
        // Pager page 2 is opened expecting a photo in the editor, and page 1 expecting a video.
        for ((page, type) in listOf(2 to "photo", 1 to "video")) {
            home.findViewById<View>(R.id.ll_home_bottom_create_new).performClick()
            val start = home.started()
            assertEquals(listOf("", "", ""), start.pickerExtras())
            val picker = Robolectric.buildActivity(ActivityMediaSelect::class.java, start).setup().get()
            val pager = picker.findViewById<ViewPager2>(R.id.vp_media)
            settle { pager.adapter != null }
            pager.setCurrentItem(page, false)
            var list: RecyclerView? = null
            // ViewPager2's FragmentStateAdapter tags each fragment "f" plus its item id, which by
            // default is the position, so f$page finds the page just shown. The lambda keeps
            // polling until that page's list has children.
            settle { list = picker.supportFragmentManager.findFragmentByTag("f$page")?.view?.findViewById(R.id.rl_media); (list?.childCount ?: 0) > 0 }
            list!!.getChildAt(0).performClick()
            val editor = Robolectric.buildActivity(ActivityMediaEdit::class.java, shadowOf(picker).nextStartedActivity).setup().get()
            // The editor's media source is set asynchronously, so it is polled before its edit
            // type is read.
            settle { editor.mediaSource != null }
            assertEquals(type, editor.mediaSource!!.editType)
            assertTrue(editor.findViewById<View>(R.id.vv_media).isShown)
            assertFalse(editor.isFinishing)
        }
    }

    @Test
    fun otherRelationsOpenTheirJumpLinkAndIncompleteItemsNothing() {
        val (_, home) = launch()
        // A link item starts an ACTION_VIEW intent that carries its jump link as data.
        home.setRecommendItem(BeanHomeRecommendItemV2(relationType = "link", jumpLink = "https://example.org/a"))
        home.started().let {
            assertEquals(Intent.ACTION_VIEW, it.action)
            assertEquals("https://example.org/a", it.dataString)
        }
        // An empty jump link, and a content item with an empty resource id, both start nothing;
        // the single null check after them covers both calls.
        home.setRecommendItem(BeanHomeRecommendItemV2(relationType = "link", jumpLink = ""))
        home.setRecommendItem(BeanHomeRecommendItemV2(relationType = "content", resourceType = "content", resourceId = ""))
        assertNull(shadowOf(home).nextStartedActivity)
    }

    @Test
    fun tabsSwitchAndSettingsRowsWork() {
        val (_, home) = launch()
        val settings = home.findViewById<View>(R.id.fl_setting_container)
        home.findViewById<View>(R.id.ll_home_bottom_setting).performClick()
        settle { settings.findViewById<View>(R.id.rl_setting_feedback) != null }
        assertEquals(View.VISIBLE, settings.visibility)
        // Local helper: clicks a settings row and returns the intent it started, or null if none.
        fun click(id: Int): Intent? { settings.findViewById<View>(id).performClick(); return shadowOf(home).nextStartedActivity }

        // Photo-as-video: the row opens its switch, the switch sets the saved type.
        click(R.id.rl_setting_photo_config)
        val switch = settings.findViewById<SwitchCompat>(R.id.sc_photo_config)
        assertTrue(switch.isShown)
        // Each toggle is read back: checked saves video, unchecked saves photo. Toggling twice
        // leaves the switch as it was found.
        switch.isChecked = !switch.isChecked
        assertEquals(if (switch.isChecked) "video" else "photo", BaseConfig.photoSaveDefaultConfig)
        switch.isChecked = !switch.isChecked
        assertEquals(if (switch.isChecked) "video" else "photo", BaseConfig.photoSaveDefaultConfig)

        // Feedback wraps its intent in a chooser. The next three rows open pages as data URIs, and
        // the two icon rows target apps by package.
        assertEquals(Intent.ACTION_CHOOSER, click(R.id.rl_setting_feedback)!!.action)
        assertEquals("http://media.vendor.example/app/termsofuse.html", click(R.id.rl_setting_terms_of_use)!!.dataString)
        assertEquals("http://media.vendor.example/app/privacypolicy.html", click(R.id.rl_setting_privacy_policy)!!.dataString)
        assertEquals("http://resource.cdn.vendor.example/file/OSL.html", click(R.id.rl_setting_copyright)!!.dataString)
        assertEquals("com.instagram.android", click(R.id.iv_setting_ins)!!.`package`)
        assertEquals("com.facebook.katana", click(R.id.iv_setting_fb)!!.`package`)
        // Restore shows the spinner while PurchaseUtil asks the store, which has no purchase: the user stays unpaid.
        click(R.id.rl_setting_restore)
        val spinner = settings.findViewById<View>(R.id.pb_setting_restore)
        assertEquals(View.VISIBLE, spinner.visibility)
        // The spinner only hides after the store answers, so its visibility is polled.
        settle { spinner.visibility == View.GONE }
        assertEquals(View.GONE, spinner.visibility)
        // Any value but 1 counts as unpaid here; ProContentSaveTest sets 1 for a subscriber.
        assertTrue(BaseConfig.subStatus2 != 1)

        // Switching back to discover hides the settings container and shows the category pager
        // again.
        home.findViewById<View>(R.id.ll_home_bottom_discover).performClick()
        settle { false }
        assertEquals(View.GONE, settings.visibility)
        assertTrue(home.findViewById<View>(R.id.vp_home_item).isShown)
    }

    @Test
    fun upgradePopupAndHomeGuideShowOnce() {
        // A fresh install: both flags set, the version's window not yet seen.
        GuideConfig.needShowHomePageGuide = true
        GuideConfig.needShowVersionUpgradeWindow = true
        // The store keeps the preferences it opened first, so they are cleared through it.
        (CategoryNewStatus::class.java.getDeclaredField("prefs\$delegate").apply { isAccessible = true }
            .get(CategoryNewStatus) as Lazy<*>).value.let { (it as android.content.SharedPreferences).edit().clear().commit() }
        val (_, first) = launch()
        val guide = first.findViewById<View>(R.id.ll_home_guide)
        assertTrue(guide.isShown)
        // Reading value creates the popup if it does not exist yet.
        val popup = first.loadingDialogLazy.value
        assertTrue(popup.isShowing)
        // The remind window's title, translated.
        assertEquals("What's new", popup.titleView.text.toString())
        popup.contentView.findViewById<View>(R.id.tv_upgrade_confirm).performClick()
        assertFalse(popup.isShowing)
        // Any touch hides the guide.
        first.onUserInteraction()
        assertFalse(guide.isShown)

        // A second launch in the same test: the guide view is not in the layout at all, and the
        // popup, if it was created, is not showing.
        val (_, second) = launch()
        assertNull(second.findViewById<View>(R.id.ll_home_guide))
        assertFalse(second.loadingDialogLazy.isInitialized() && second.loadingDialogLazy.value.isShowing)
    }
}
