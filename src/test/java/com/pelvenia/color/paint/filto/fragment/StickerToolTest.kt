package com.pelvenia.color.paint.filto.fragment

import android.view.inputmethod.EditorInfo
import androidx.appcompat.widget.AppCompatEditText
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import app.analytics2.AndroidUtils
import app.category.items.preloadData
import app.editor.loader.StickerLoader
import app.sync.ContentServerStandIn
import com.giphy.sdk.core.GiphyStandIn
import com.giphy.sdk.ui.views.GiphyGridView
import com.google.android.material.tabs.TabLayout
import com.pelvenia.color.paint.filto.bean.BeanEditContent
import com.pelvenia.color.paint.filto.viewmodel.VMFilter
import com.pelvenia.color.paint.filto.viewmodel.VMPackage
import com.video.editor.filto.R
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.nio.file.Files

/** The sticker sheet on the packages the start-up sync stores from the content server's stand-in. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StickerToolTest {
    private val host = ToolHost.start()
    private val placed = ArrayList<BeanEditContent>()
    private val sheet: FragSticker
    private val vm = ViewModelProvider(host).get(VMPackage::class.java)

    init {
        ContentServerStandIn.reset()
        ViewModelProvider(host).get(VMFilter::class.java).editContent.observeForever { placed.add(it) }
        sheet = host.show(FragSticker())
        ContentServerStandIn.runOffMain { preloadData(vm, "photo") }
        ToolHost.idle()
    }

    private fun page(id: String) = sheet.childFragmentManager.fragments.filterIsInstance<FragStickerSub>().first { it.packageId == id }

    private fun tap(list: RecyclerView, position: Int) = list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()

    @Test
    fun sheetListsPackagesAndATapDownloadsThenPlacesTheSticker() {
        val ids = vm.packageItems.value!!.map { it.id }
        assertEquals("-1", ids[0])
        assertTrue(ids.containsAll(listOf("p-sticker-free", "p-sticker-pro")))
        val tabs = sheet.requireView().findViewById<TabLayout>(R.id.tl_sticker)
        assertEquals(ids.size, tabs.tabCount)
        // A package's page loads its stickers once its tab is chosen.
        tabs.getTabAt(ids.indexOf("p-sticker-free"))!!.select()
        ToolHost.idle()
        val stars = page("p-sticker-free")
        ToolHost.waitFor { FragStickerSub.adapterOf(stars).data.isNotEmpty() }
        assertEquals(listOf("c-star-1"), FragStickerSub.adapterOf(stars).data.map { it.id })
        val grid = stars.requireView().findViewById<RecyclerView>(R.id.sticker_filto)
        ToolHost.idle()
        tap(grid, 0)
        ToolHost.waitFor { placed.isNotEmpty() }
        assertEquals("c-star-1", placed.single().id)
        assertTrue(File(AndroidUtils.getResourceDir(placed[0]), "config.json").exists())
        // Downloaded once: the next tap places it at once.
        tap(grid, 0)
        assertEquals(2, placed.size)
    }

    @Test
    fun giphyPageSearchesAndPicksAndAFailedDownloadOnlyToasts() {
        val dir = Files.createTempDirectory("gifs").toFile()
        listOf("stand_in_heart", "stand_in_star").forEach { File(dir, "$it.gif").writeBytes(GiphyStandIn.gif(it)!!) }
        StickerLoader.gifUrl = "file:${dir.path}/%s.gif"
        val giphy = page("-1").requireView()
        val grid = giphy.findViewById<GiphyGridView>(R.id.sticker_giphy_grid).getChildAt(0) as RecyclerView
        assertEquals(4, grid.adapter!!.itemCount)
        val search = giphy.findViewById<AppCompatEditText>(R.id.sticker_giphy_search)
        search.setText("heart")
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        ToolHost.idle()
        assertEquals(1, grid.adapter!!.itemCount)
        tap(grid, 0)
        ToolHost.waitFor { placed.isNotEmpty() }
        assertEquals("stand_in_heart", placed.single().id)
        assertTrue(placed[0].isGiphySticker)
        assertArrayEquals(GiphyStandIn.gif("stand_in_heart"), File(AndroidUtils.getGiphyPath("stand_in_heart")).readBytes())
        search.setText("wave")
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        ToolHost.idle()
        tap(grid, 0)
        ToolHost.waitFor { ShadowToast.getLatestToast() != null }
        assertEquals(host.getString(R.string.download_error_toast), ShadowToast.getTextOfLatestToast())
        assertEquals(1, placed.size)
        assertFalse(File(AndroidUtils.getGiphyPath("stand_in_wave")).exists())
    }
}

