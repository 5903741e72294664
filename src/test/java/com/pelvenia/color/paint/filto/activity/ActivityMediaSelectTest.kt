/*
 * Runs ActivityMediaSelect over MediaLibraryStandIn, a media content provider filled from the
 * app's external files directory before each test, with storage permissions granted or withheld
 * per test. The activity groups the library into tabs (All, Videos, Photos, then one per folder).
 * Tests wait for the tabs with HomeLauncher.settle, switch ViewPager2 pages and read each page
 * fragment's RecyclerView. Clicking an item starts ActivityMediaEdit with a MediaSource under
 * "intent_edit_bean" and finishes the picker, while back or cancel returns to ActivityHome. Other
 * tests cover asking for the permission again, the denial snackbar that opens app settings, and
 * the save-photo-as-video setting.
 */
package com.pelvenia.color.paint.filto.activity

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import android.provider.Settings
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.prefs.store.BaseConfig
import app.sync.ContentServerStandIn
import com.google.android.material.tabs.TabLayout
import com.pelvenia.color.paint.filto.bean.MediaSource
import com.video.editor.filto.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.util.TimeZone

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ActivityMediaSelectTest {
    /**
     * A getter, so each use asks Robolectric for the current application.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * The two permissions, in the order the activity is expected to request them; the permission
     * test compares them with the activity's request.
     */
    private val perms = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)

    /**
     * Resets the setting that the save-as-video test turns on through the settings screen.
     */
    @After
    fun photosStayPhotos() { BaseConfig.photoSaveDefaultConfig = "photo" }  // the store outlives a test

    @Before
    fun setUp() {
        MediaLibraryStandIn.fill(app.getExternalFilesDir(null)!!)
        Robolectric.setupContentProvider(MediaLibraryStandIn::class.java, "media")
    }

    /**
     * setup() runs create, start, postCreate, resume and visible, so the activity has already
     * started its permission check or media query when the controller is returned.
     */
    private fun start(extras: Intent.() -> Unit = {}): ActivityController<ActivityMediaSelect> =
        Robolectric.buildActivity(ActivityMediaSelect::class.java, Intent(app, ActivityMediaSelect::class.java).apply(extras)).setup()

    /**
     * Reads each tab's label from its custom view, so every tab must have a custom view containing
     * media_tab_tv.
     */
    private fun ActivityMediaSelect.tabTexts(): List<String> {
        val tabs = findViewById<TabLayout>(R.id.vp_media_tabs)
        return (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.customView!!.findViewById<TextView>(R.id.media_tab_tv).text.toString() }
    }

    /**
     * Selects the page without smooth scrolling, then waits until that page's fragment exists and
     * its list has both adapter items and laid-out children. FragmentStateAdapter tags page
     * fragments "f" plus the item id, which equals the position unless getItemId is overridden.
     */
    private fun ActivityMediaSelect.pageList(position: Int): RecyclerView {
        findViewById<ViewPager2>(R.id.vp_media).setCurrentItem(position, false)
        var list: RecyclerView? = null
        HomeLauncher.settle {
            list = supportFragmentManager.findFragmentByTag("f$position")?.view?.findViewById(R.id.rl_media)
            (list?.adapter?.itemCount ?: 0) > 0 && list!!.childCount > 0
        }
        return list!!
    }

    /**
     * Serves as the readiness check: the tests treat any tab at all as the media query having
     * finished.
     */
    private fun ActivityMediaSelect.loaded() = findViewById<TabLayout>(R.id.vp_media_tabs).tabCount > 0

    private fun grant() = shadowOf(app).grantPermissions(*perms)

    @Test
    fun withPermission_listsAlbumsAndTheirMedia() {
        grant()
        val act = start().get()
        HomeLauncher.settle { act.loaded() }
        // All, Videos and Photos come first, then a tab for each folder found, here Camera and
        // Travel.
        assertEquals(listOf("All", "Videos", "Photos", "Camera", "Travel"), act.tabTexts())
        assertEquals(View.GONE, act.findViewById<View>(R.id.pb_media_query).visibility)
        // getMediaSourcesByType is keyed by "ALL", by the localized media_video and media_photo
        // strings, or by a folder name.
        assertEquals(3, act.getMediaSourcesByType("ALL")!!.size)
        assertEquals(listOf("video"), act.getMediaSourcesByType(act.getString(R.string.media_video))!!.map { it.type })
        assertEquals(2, act.getMediaSourcesByType(act.getString(R.string.media_photo))!!.size)
        // The Camera folder holds a photo and a video; newest first.
        assertEquals(listOf("photo", "video"), act.getMediaSourcesByType("Camera")!!.map { it.type })
        assertEquals(3, act.pageList(0).adapter!!.itemCount)
        val travel = act.pageList(4)
        assertEquals(1, travel.adapter!!.itemCount)
        val video = act.getMediaSourcesByType("ALL")!!.first { it.type == "video" }
        assertEquals(1_000L, video.duration)
        assertEquals(160, video.width)
    }

    @Test
    fun quickTimeAnd3gppVideosAreListed_withTheirLengthInAZoneOffByHalfAnHour() {
        // Asia/Kolkata is UTC+5:30. With this default zone, a 1,000 ms video must still show as
        // 00:01.
        val zone = TimeZone.getDefault()
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"))
        try {
            listOf("d.mov" to "video/quicktime", "e.3gp" to "video/3gpp").forEach { (name, mime) ->
                val file = File("src/main/assets/splash.mp4").copyTo(File(app.getExternalFilesDir(null), "Camera/$name"), overwrite = true)
                // Two more video rows on top of the default fill's one video make the Videos tab's
                // expected count 3.
                MediaLibraryStandIn.items += MediaLibraryStandIn.Item(file, mime, 160, 284, 1_000L)
            }
            grant()
            val act = start().get()
            HomeLauncher.settle { act.loaded() }
            assertEquals(3, act.getMediaSourcesByType(act.getString(R.string.media_video))!!.size)
            assertEquals("00:01", act.pageList(1).getChildAt(0).findViewById<TextView>(R.id.tv_video_duration).text.toString())
        } finally {
            // Restored in finally so that a failed assertion does not leave the default zone
            // changed for later tests.
            TimeZone.setDefault(zone)
        }
    }

    @Test
    fun withoutPermission_showsPermissionView_asksAgain_andListsOnceGranted() {
        // No grant() here, so the activity starts without storage permission.
        val controller = start()
        val act = controller.get()
        assertEquals(View.VISIBLE, act.findViewById<View>(R.id.ll_permission).visibility)
        assertEquals(View.GONE, act.findViewById<View>(R.id.vp_media).visibility)
        val first = shadowOf(act).lastRequestedPermission
        // 999 is the request code the activity uses; the hand-delivered permission results below
        // pass the same value.
        assertEquals(999, first.requestCode)
        act.findViewById<View>(R.id.tv_permission_req).performClick()
        val again = shadowOf(act).lastRequestedPermission
        // An identity check: a new request object shows the button made a fresh request.
        assertTrue(again !== first)
        assertEquals(perms.toList(), again.requestedPermissions.toList())

        grant()
        // Robolectric does not answer permission requests itself, so the result is delivered by
        // hand after the shadow grants the permissions.
        act.onRequestPermissionsResult(999, perms, intArrayOf(PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED))
        HomeLauncher.settle { act.loaded() }
        assertEquals(View.GONE, act.findViewById<View>(R.id.ll_permission).visibility)
        assertEquals(View.VISIBLE, act.findViewById<View>(R.id.vp_media).visibility)
    }

    @Test
    fun deniedForGood_snackbarOpensSettings_andReturnReloads() {
        val controller = start()
        val act = controller.get()
        act.onRequestPermissionsResult(999, perms, intArrayOf(PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED))
        // Idling the main looper lets the snackbar be shown and attached before its action view is
        // looked up.
        shadowOf(Looper.getMainLooper()).idle()
        val snackbar = act.window.decorView.findViewById<View>(com.google.android.material.R.id.snackbar_action)
        snackbar.performClick()
        val settings = shadowOf(act).nextStartedActivity
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.action)
        assertEquals("package:" + act.packageName, settings.dataString)

        grant()
        // Pausing and resuming stands for returning from the settings screen; the resume alone is
        // enough for the activity, now holding the permission, to load its tabs.
        controller.pause().resume()
        HomeLauncher.settle { act.loaded() }
        assertEquals(View.GONE, act.findViewById<View>(R.id.ll_permission).visibility)
    }

    @Test
    fun pickingPhotoOrVideo_opensEditorWithIt() {
        grant()
        // These extras come back on the MediaSource as resourceId, resourceType and relationType.
        val act = start { putExtra("relation_type", "content"); putExtra("resource_id", "r7"); putExtra("resource_type", "filter") }.get()
        HomeLauncher.settle { act.loaded() }
        // Page 1 is the Videos tab; its first item is the Camera folder's c.mp4.
        act.pageList(1).getChildAt(0).performClick()
        val intent = shadowOf(act).nextStartedActivity
        assertEquals(ActivityMediaEdit::class.java.name, intent.component!!.className)
        val bean = intent.getParcelableExtra<MediaSource>("intent_edit_bean")!!
        assertEquals("video", bean.editType)
        assertTrue(bean.videoUri.endsWith("Camera/c.mp4"))
        assertEquals("r7", bean.resourceId)
        assertEquals("filter", bean.resourceType)
        assertEquals("content", bean.relationType)
        assertTrue(act.isFinishing)
    }

    @Test
    fun pickingPhoto_carriesThePhotoPath() {
        grant()
        val act = start().get()
        HomeLauncher.settle { act.loaded() }
        // Page 2 is the Photos tab; its first item is Camera/a.png.
        act.pageList(2).getChildAt(0).performClick()
        val bean = shadowOf(act).nextStartedActivity.getParcelableExtra<MediaSource>("intent_edit_bean")!!
        assertEquals("photo", bean.editType)
        assertTrue(bean.photoUri.endsWith("Camera/a.png"))
        assertFalse(bean.photoConvert)
    }

    @Test
    fun withSaveAsVideoOn_aPickedPhotoOpensTheEditorAsA3300msVideo() {
        grant()
        ContentServerStandIn.reset()
        val home = HomeLauncher.launch().second
        // The settings tab's "Save photos as video" switch is turned on.
        home.findViewById<View>(R.id.ll_home_bottom_setting).performClick()
        // The settings tab builds its views after the click, so the test waits for the photo
        // config row before clicking it.
        HomeLauncher.settle { home.findViewById<View>(R.id.rl_setting_photo_config) != null }
        home.findViewById<View>(R.id.rl_setting_photo_config).performClick()
        home.findViewById<SwitchCompat>(R.id.sc_photo_config).performClick()
        home.findViewById<View>(R.id.ll_home_bottom_create_new).performClick()
        // The picker is built from the intent that the home screen's create button started, so it
        // carries whatever extras home adds.
        val act = Robolectric.buildActivity(ActivityMediaSelect::class.java, shadowOf(home).nextStartedActivity).setup().get()
        HomeLauncher.settle { act.loaded() }
        act.pageList(2).getChildAt(0).performClick()
        val intent = shadowOf(act).nextStartedActivity
        val bean = intent.getParcelableExtra<MediaSource>("intent_edit_bean")!!
        // The photo keeps type "photo" but is edited as video, with a fixed duration of 3300 ms
        // and photoConvert true.
        assertEquals(listOf("photo", "video", 3300L, true), listOf(bean.type, bean.editType, bean.duration, bean.photoConvert))
        assertTrue(bean.photoUri.endsWith("Camera/a.png"))
        // The editor shows the photo and saves it as a video.
        val editor = Robolectric.buildActivity(ActivityMediaEdit::class.java, intent).setup().get()
        // sourceType and mediaType show the editor taking the photo as input and producing video.
        assertEquals("photo" to "video", editor.sourceType to editor.mediaType)
    }

    @Test
    fun backOrCancel_returnsHome() {
        // A fresh activity is built for each pass, because each pass ends with the activity
        // finishing.
        for (cancel in listOf(true, false)) {
            val act = start().get()
            if (cancel) act.findViewById<View>(R.id.iv_cancel).performClick()
            else act.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
            val intent = shadowOf(act).nextStartedActivity
            assertEquals(ActivityHome::class.java.name, intent.component!!.className)
            assertTrue(intent.getBooleanExtra("start_from_inner", false))
            assertFalse(intent.getBooleanExtra("inter_ad", true))
            assertTrue(act.isFinishing)
        }
    }
}
