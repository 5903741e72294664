/*
 * Two tests over the sticker sheet, each opened through stickerPage(id), which returns the
 * activity together with the page fragment of that package. The first test checks that the package
 * list starts with "-1" and has one tab per package. It then checks that a first tap downloads and
 * places a sticker and that a second tap places another at once. The second test serves GIFs from
 * a temp directory by pointing StickerLoader.gifUrl at it, searches the Giphy page, picks a
 * result, and checks that a term with no file only shows a toast.
 */
package com.pelvenia.color.paint.filto.fragment

import android.view.inputmethod.EditorInfo
import androidx.appcompat.widget.AppCompatEditText
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import app.analytics2.AndroidUtils
import app.editor.loader.StickerLoader
import com.giphy.sdk.core.GiphyStandIn
import com.giphy.sdk.ui.views.GiphyGridView
import com.google.android.material.tabs.TabLayout
import com.pelvenia.color.paint.filto.activity.ActivityMediaEdit
import com.pelvenia.color.paint.filto.activity.EditorLauncher
import com.pelvenia.color.paint.filto.media.VideoView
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

/** The sticker sheet of a video's editor, on the packages the editor's own sync stores from the content server's stand-in. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StickerToolTest {

    /**
     * Taps the row's item view; it throws if that position has no bound holder yet.
     */
    private fun tap(list: RecyclerView, position: Int) = list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()

    /** The contents of the stickers placed on the video. */
    private fun ActivityMediaEdit.placed() = findViewById<VideoView>(R.id.vv_media).stickerFilterList.map { it.content!! }

    @Test
    fun sheetListsPackagesAndATapDownloadsThenPlacesTheSticker() {
        val (act, stars) = EditorLauncher.stickerPage("p-sticker-free")
        // ViewModelProvider(act) returns the activity's existing VMPackage, so these are the same
        // items the sheet shows.
        val ids = ViewModelProvider(act)[VMPackage::class.java].packageItems.value!!.map { it.id }
        // "-1" is the id that stickerPage("-1") opens as the Giphy page in the other test.
        assertEquals("-1", ids[0])
        assertTrue(ids.containsAll(listOf("p-sticker-free", "p-sticker-pro")))
        val sheet = act.currentFragment as FragSticker
        // One tab per package item, the "-1" entry included.
        assertEquals(ids.size, sheet.requireView().findViewById<TabLayout>(R.id.tl_sticker).tabCount)
        // A package's page loads its stickers once its tab is chosen.
        EditorLauncher.waitFor { FragStickerSub.adapterOf(stars).data.isNotEmpty() }
        assertEquals(listOf("c-star-1"), FragStickerSub.adapterOf(stars).data.map { it.id })
        val grid = stars.requireView().findViewById<RecyclerView>(R.id.sticker_filto)
        EditorLauncher.idle()
        tap(grid, 0)
        EditorLauncher.waitFor { act.placed().isNotEmpty() }
        assertEquals("c-star-1", act.placed().single().id)
        // A config.json in the content's resource directory shows the download was unpacked there.
        assertTrue(File(AndroidUtils.getResourceDir(act.placed()[0]), "config.json").exists())
        // Downloaded once: the next tap places it at once.
        tap(grid, 0)
        // A short idle is enough here because no download happens this time.
        EditorLauncher.idle(100)
        assertEquals(2, act.placed().size)
    }

    @Test
    fun giphyPageSearchesAndPicksAndAFailedDownloadOnlyToasts() {
        val dir = Files.createTempDirectory("gifs").toFile()
        // File names equal the GIF ids, so the pattern below resolves each id to its own file.
        listOf("stand_in_heart", "stand_in_star").forEach { File(dir, "$it.gif").writeBytes(GiphyStandIn.gif(it)!!) }
        // %s takes the id; for stand_in_heart the URL becomes file:<dir>/stand_in_heart.gif.
        StickerLoader.gifUrl = "file:${dir.path}/%s.gif"
        val (act, page) = EditorLauncher.stickerPage("-1")
        val giphy = page.requireView()
        // The grid view wraps a RecyclerView as its first child, and its adapter gives the count
        // of results.
        val grid = giphy.findViewById<GiphyGridView>(R.id.sticker_giphy_grid).getChildAt(0) as RecyclerView
        // Four results show before any search.
        assertEquals(4, grid.adapter!!.itemCount)
        val search = giphy.findViewById<AppCompatEditText>(R.id.sticker_giphy_search)
        search.setText("heart")
        // The search runs on the IME search action, not on each text change.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        EditorLauncher.idle(100)
        // The term "heart" narrows the results to one.
        assertEquals(1, grid.adapter!!.itemCount)
        tap(grid, 0)
        EditorLauncher.waitFor { act.placed().isNotEmpty() }
        assertEquals("stand_in_heart", act.placed().single().id)
        assertTrue(act.placed()[0].isGiphySticker)
        val placed = act.findViewById<VideoView>(R.id.vv_media).stickerFilterList
        // The sticker view model tracks the same filter objects, in the same order, as the video
        // view.
        assertEquals(placed, act.stickerViewModel.stickers.map { it.filter })
        // The bytes saved at the Giphy path equal the served GIF.
        assertArrayEquals(GiphyStandIn.gif("stand_in_heart"), File(AndroidUtils.getGiphyPath("stand_in_heart")).readBytes())
        search.setText("wave")
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        EditorLauncher.idle(100)
        // No file exists for "wave", so this download fails.
        tap(grid, 0)
        EditorLauncher.waitFor { ShadowToast.getLatestToast() != null }
        assertEquals(act.getString(R.string.download_error_toast), ShadowToast.getTextOfLatestToast())
        assertEquals(1, act.placed().size)
        // A failed download leaves no partial file behind.
        assertFalse(File(AndroidUtils.getGiphyPath("stand_in_wave")).exists())
    }
}
