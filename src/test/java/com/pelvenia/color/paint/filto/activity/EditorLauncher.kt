package com.pelvenia.color.paint.filto.activity

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import app.sync.ContentServerStandIn
import com.google.android.material.tabs.TabLayout
import com.pelvenia.color.paint.filto.R
import com.pelvenia.color.paint.filto.bean.MediaSource
import com.pelvenia.color.paint.filto.dialog.PopPro
import com.pelvenia.color.paint.filto.fragment.FragSticker
import com.pelvenia.color.paint.filto.fragment.FragStickerSub
import com.pelvenia.color.paint.filto.media.VideoView
import com.pelvenia.color.paint.filto.view.AutoScrollRecyclerView
import com.pelvenia.color.paint.filto.view.ViewStickerBorderBox
import com.pelvenia.color.paint.filto.viewmodel.VMPackage
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration

/** Opens the editor as the picker does (ActivityMediaEdit.insertMedia) and drives it as a user does. */
object EditorLauncher {
    init { ContentServerStandIn.url } // up before any editor builds its API client (the sticker packages)

    fun idle(ms: Long = 300) {
        val end = System.currentTimeMillis() + ms
        while (System.currentTimeMillis() < end) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); Thread.sleep(5) }
    }

    /** Idles until [done] holds (work on other threads included), at most 10 s. */
    fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) idle(20)
    }

    /** The editor on a copy of the app's own video ([ms] long, as the picker reports it) or photo. */
    fun open(type: String, ms: Long = 1000): ActivityMediaEdit {
        val src = File(if (type == "video") "src/main/assets/splash.mp4" else "src/main/res/drawable-nodpi/filto160_2.png")
        val file = File.createTempFile("media", "." + src.extension).apply { src.copyTo(this, true) }
        val bean = MediaSource(file.path, if (type == "video") "" else file.path, type, duration = if (type == "video") ms else 0)
        val intent = Intent(RuntimeEnvironment.getApplication(), ActivityMediaEdit::class.java).putExtra("intent_edit_bean", bean.apply { editType = type })
        return Robolectric.buildActivity(ActivityMediaEdit::class.java, intent).setup().get().also { idle() }
    }

    /** A photo editor's save from its save button: the render, then after the popup's hide delay the auto-save to the gallery. */
    fun savedPhoto(): ActivityMediaEdit {
        val act = open("photo")
        act.tap(R.id.tv_edit_save)
        waitFor { act.mediaUri != null && act.saveJob?.isActive == false }
        return act
    }

    /** Robolectric's player plays the 1 s clip on its own clock and reports its pauses at any point of a test: stopped, the editor hears only the ticks and pauses that the test reports. */
    fun ActivityMediaEdit.stopOwnPlayback() { player?.player?.stop(); idle() }

    fun ActivityMediaEdit.tap(id: Int) { lastClickTime = 0L; onClick(findViewById(id)); idle(100) }

    fun ActivityMediaEdit.selectTool(index: Int) {
        durationMs = 0L
        findViewById<TabLayout>(R.id.tl_media_tool_type).run { selectTab(getTabAt(index)) }
        idle(100)
    }

    /** A tap on row [i] of a content list, past the list's 250 ms double-tap guard. */
    fun RecyclerView.tapRow(i: Int) { Thread.sleep(260); findViewHolderForAdapterPosition(i)!!.itemView.performClick() }

    /** The endless banner scroll of the paywall never lets the looper go idle here: once show's restart has run, stop it. */
    fun PopPro.holdScroll() {
        val list = findViewById<AutoScrollRecyclerView>(R.id.rl_sub_auto_scroll)
        list.setStop(true)
        var n = 0
        while (list.stopped && n++ < 200) shadowOf(Looper.getMainLooper()).runOneTask()
        list.setStop(true)
    }

    fun View.frame() = draw(Canvas(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)))

    /** A finger put down at (x, y), moved to (toX, toY) and lifted, with a frame drawn before the lift. */
    fun View.drag(x: Float, y: Float, toX: Float = x, toY: Float = y) {
        dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0))
        dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, toX, toY, 0))
        frame()
        dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, toX, toY, 0))
    }

    /** The Stickers tab of an 8 s video's editor on the content server's packages, showing package [id]'s page. */
    fun stickerPage(id: String): Pair<ActivityMediaEdit, FragStickerSub> {
        ContentServerStandIn.reset()
        val act = open("video", ms = 8000)
        act.onVideoSizeChanged(720, 1280, 0, 1f) // as the player reports it: Robolectric decodes no frame
        val packages = ViewModelProvider(act)[VMPackage::class.java].packageItems
        waitFor { packages.value?.any { it.id == "p-sticker-free" } == true }
        act.selectTool(3)
        val sheet = act.currentFragment as FragSticker
        val tabs = sheet.requireView().findViewById<TabLayout>(R.id.tl_sticker)
        waitFor { tabs.tabCount == packages.value!!.size }
        tabs.getTabAt(packages.value!!.indexOfFirst { it.id == id })!!.select()
        idle()
        return act to sheet.childFragmentManager.fragments.filterIsInstance<FragStickerSub>().first { it.packageId == id }
    }

    /** Places the free package's star [count] times, then closes the sheet by tapping above it. */
    fun placeStars(count: Int): ActivityMediaEdit {
        val (act, page) = stickerPage("p-sticker-free")
        waitFor { FragStickerSub.adapterOf(page).data.isNotEmpty() }
        idle()
        val grid = page.requireView().findViewById<RecyclerView>(R.id.sticker_filto)
        val box = act.findViewById<ViewStickerBorderBox>(R.id.v_sticker_border_box)
        repeat(count) { n -> grid.findViewHolderForAdapterPosition(0)!!.itemView.performClick(); waitFor { box.filterList.size > n } }
        waitFor { act.findViewById<VideoView>(R.id.vv_media).stickerFilterList.size == count }
        (act.currentFragment as FragSticker).requireView().findViewById<View>(R.id.v_top_holder).performClick()
        idle()
        box.frame()
        return act
    }
}
