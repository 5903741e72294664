package com.pelvenia.color.paint.filto.fragment

import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import app.analytics2.AndroidUtils
import app.category.items.preloadData
import app.prefs.store.BaseConfig
import app.sync.ContentServerStandIn
import app.sync.ContentServerStandIn.runOffMain
import com.google.android.material.tabs.TabLayout
import com.pelvenia.color.paint.filto.R
import com.pelvenia.color.paint.filto.bean.BeanEditContent
import com.pelvenia.color.paint.filto.view.ViewFilterDownLoad
import com.pelvenia.color.paint.filto.viewmodel.VMEvent
import com.pelvenia.color.paint.filto.viewmodel.VMFilter
import com.pelvenia.color.paint.filto.viewmodel.VMPackage
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File

/** The filter tool (FragFilter) over the content the app's sync stores from the content server's stand-in. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class FilterToolTest {

    private lateinit var host: ToolHost
    private lateinit var frag: FragFilter
    private val filters get() = ViewModelProvider(host)[VMFilter::class.java]
    private val list get() = frag.requireView().findViewById<RecyclerView>(R.id.rl_media_filter)
    private fun row(i: Int) = list.findViewHolderForAdapterPosition(i)!!.itemView
    private fun ids() = frag.adapter.data.map { it.contentSnapshot?.id }

    @Before
    fun openTool() {
        ContentServerStandIn.reset()
        // Without the local asset packages, which load only on the first preload of a run.
        BaseConfig.needShowRateUsWindow = false
        host = ToolHost.start()
        val vm = ViewModelProvider(host)[VMPackage::class.java]
        runOffMain { preloadData(vm, "video") }
        frag = host.show(FragFilter(), "mediaType" to "video", "contentFromHomeLink" to false)
        ToolHost.waitFor { frag.adapter.data.isNotEmpty() }
        ToolHost.idle()
    }

    @After
    fun tearDown() {
        BaseConfig.needShowRateUsWindow = true
    }

    /** A tap on row [i], past the list's 250 ms double-tap guard. */
    private fun tap(i: Int) {
        Thread.sleep(260)
        row(i).performClick()
    }

    @Test
    fun listShowsCategoriesAndPackagesTapDownloadsSelectsAndTapAgainOpensIntensity() {
        val tabs = frag.requireView().findViewById<TabLayout>(R.id.tl_filter_title)
        // A name without a translation in the language table shows its key.
        assertEquals(listOf("Basic", "filter_film"), (0 until tabs.tabCount).map {
            tabs.getTabAt(it)!!.customView!!.findViewById<TextView>(R.id.tv_media_edit).text.toString()
        })
        // Category 201: the film package, linked to it as an extension, ahead of its own warm package;
        // each group of three or fewer ends with a spacer row.
        assertEquals(listOf("s-film-1", "", "s-warm-1", "s-warm-2", ""), ids())
        assertEquals(listOf(0, -1, 0, 0, -1), frag.adapter.data.map { it.virtualNodeType })
        assertEquals(View.VISIBLE, row(2).findViewById<View>(R.id.iv_download).visibility)

        val warm = frag.adapter.data[2]
        tap(2)
        assertEquals(View.VISIBLE, row(2).findViewById<ViewFilterDownLoad>(R.id.view_filter_download_progress).visibility)
        ToolHost.waitFor { filters.effect.value === warm }
        ToolHost.idle()
        assertTrue(AndroidUtils.isFilterReady(warm))
        assertEquals(1f, warm.progress, 0f)
        assertTrue(warm.isSelect)
        assertEquals(View.GONE, row(2).findViewById<View>(R.id.view_filter_download_progress).visibility)
        assertEquals(View.GONE, row(2).findViewById<View>(R.id.iv_download).visibility)
        assertEquals(View.VISIBLE, row(2).findViewById<View>(R.id.fl_node_child_setting).visibility)
        assertEquals(1f, frag.requireView().findViewById<View>(R.id.iv_filter_remove).alpha, 0f)

        tap(2)
        ToolHost.idle()
        assertEquals("event_filter_setting_show", ViewModelProvider(host)[VMEvent::class.java].events.value!!.eventName)

        // Removing the filter deselects it and dims the remove icon.
        frag.requireView().findViewById<View>(R.id.iv_filter_remove).performClick()
        ToolHost.idle()
        assertNull(filters.effect.value)
        assertFalse(warm.isSelect)
        assertEquals(View.GONE, row(2).findViewById<View>(R.id.fl_node_child_setting).visibility)
        assertEquals(0.4f, frag.requireView().findViewById<View>(R.id.iv_filter_remove).alpha, 0f)
    }

    @Test
    fun aFailedDownloadShowsTheFailedMarkAndSelectsNothing() {
        val film = frag.adapter.data[0]
        film.contentSnapshot = film.contentSnapshot!!.copy(resource = ContentServerStandIn.url + "res/missing.zip")
        File(AndroidUtils.getResourceDir(film)).deleteRecursively()
        tap(0)
        ToolHost.waitFor { film.downLoadFailed }
        ToolHost.idle()
        assertNull(filters.effect.value)
        assertEquals(View.VISIBLE, row(0).findViewById<View>(R.id.iv_download).visibility)
    }

    @Test
    fun proItemsShowTheirMarkOnlyForAFreeUser() {
        val pro = { i: Int -> row(i).findViewById<View>(R.id.iv_pro_mark).visibility }
        assertEquals(listOf(View.VISIBLE, View.GONE, View.VISIBLE), listOf(pro(0), pro(2), pro(3)))
        frag.subModel!!.vipStateLiveData.value = true
        ToolHost.idle()
        assertEquals(listOf(View.GONE, View.GONE, View.GONE), listOf(pro(0), pro(2), pro(3)))
    }

    @Test
    fun lockedFollowItemsShowTheirDialogAndDownloadNothing() {
        frag.adapter.data[2].lockType = 4
        frag.adapter.data[3].lockType = 5
        frag.adapter.notifyDataSetChanged()
        ToolHost.idle()
        assertEquals(View.VISIBLE, row(2).findViewById<View>(R.id.iv_mark_share_ins).visibility)
        assertEquals(View.VISIBLE, row(3).findViewById<View>(R.id.iv_mark_share_tiktok).visibility)

        tap(2)
        ToolHost.idle()
        val ins = ShadowDialog.getLatestDialog()
        assertTrue(ins is app.ui.dialog.InsShareDialog && ins.isShowing)
        ins.dismiss()
        tap(3)
        ToolHost.idle()
        val tiktok = ShadowDialog.getLatestDialog()
        assertTrue(tiktok is app.ui.dialog.TikTokShareDialog && tiktok.isShowing)
        assertEquals(3, frag.pendingClickPosition)
        assertNull(filters.effect.value)
        assertEquals("event_pause_media", ViewModelProvider(host)[VMEvent::class.java].events.value!!.eventName)
    }
}
