/*
 * Robolectric tests of the editor screen, driven through the EditorLauncher helpers. Each test
 * opens an editor on a temp copy of the bundled video or photo and acts through taps, touch drags
 * or direct callbacks. The main looper is idled, and waitFor polls for work on other threads,
 * before anything is asserted. Sticker tests start from placeStars, and watermark tests from
 * savedWithTheWatermark, which waits for the save and its popup. The reward and restore tests
 * delete the exports folder first, so only a new export can end their wait. Static flags changed
 * here are restored in reset() after every test.
 */
package com.pelvenia.color.paint.filto.activity

import android.os.Environment
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import app.ads.AdRegistry
import app.media.edit.listener.SaveCallback
import app.prefs.store.AdConfig
import app.prefs.store.BaseConfig
import app.prefs.store.GuideConfig
import app.sync.AdCountSyncTask
import app.sync.ContentServerStandIn
import com.google.android.material.tabs.TabLayout
import com.pelvenia.color.paint.filto.R
import com.pelvenia.color.paint.filto.activity.EditorLauncher.idle
import com.pelvenia.color.paint.filto.activity.EditorLauncher.waitFor
import com.pelvenia.color.paint.filto.activity.EditorLauncher.tap
import com.pelvenia.color.paint.filto.activity.EditorLauncher.selectTool
import com.pelvenia.color.paint.filto.activity.EditorLauncher.frame
import com.pelvenia.color.paint.filto.activity.EditorLauncher.drag
import com.pelvenia.color.paint.filto.activity.EditorLauncher.stickerPage
import com.pelvenia.color.paint.filto.activity.EditorLauncher.placeStars
import com.pelvenia.color.paint.filto.fragment.FragCanvas
import com.pelvenia.color.paint.filto.fragment.FragEffect
import com.pelvenia.color.paint.filto.fragment.FragFilter
import com.pelvenia.color.paint.filto.fragment.FragSticker
import com.pelvenia.color.paint.filto.fragment.FragStickerTime
import com.pelvenia.color.paint.filto.fragment.FragTrim
import com.pelvenia.color.paint.filto.media.VideoView
import com.pelvenia.color.paint.filto.view.ViewStickerBorderBox
import com.pelvenia.color.paint.filto.view.ViewStickerTimeTrim
import com.pelvenia.color.paint.filto.viewmodel.VMPackage
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

/** The editor as the picker opens it (ActivityMediaSelect.insertMedia): preview, tools, back, watermark, guides, effects, stickers. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class EditorScreenTest {

    /**
     * Restores the four static flags this class changes: the category guide, subscriber status,
     * the one-time rating flag and the Giphy switch.
     */
    @After
    fun reset() { GuideConfig.needShowCategoryClickTip = true; BaseConfig.subStatus2 = 0; BaseConfig.insertLocalResourceOnceV2 = true; AdConfig.showGiphy = true }

    /**
     * The guide flag is set before the editor opens, because the launch decides whether the guide
     * shows.
     */
    private fun open(type: String, guide: Boolean = false, ms: Long = 1000): ActivityMediaEdit {
        GuideConfig.needShowCategoryClickTip = guide
        return EditorLauncher.open(type, ms)
    }

    /**
     * Runs the looper past the media dialog's hideDelay, plus a 100 ms margin, so the popups
     * posted after the save's dialog hides are showing.
     */
    private fun afterHideDelay(act: ActivityMediaEdit) { idle(); shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(act.mediaDialog.hideDelay + 100)) }

    @Test
    fun twoPlacedStickersShowOnTheVideoAndInTheListAndTheSelectedOneMovesScalesCopiesAndDeletesByTouch() {
        val act = placeStars(2)
        val box = act.findViewById<ViewStickerBorderBox>(R.id.v_sticker_border_box)
        val video = act.findViewById<VideoView>(R.id.vv_media)
        val (first, second) = box.filterList
        // The video, the border box and the view model keep the same stickers in the same order.
        assertEquals(listOf(first.attachedFilter, second.attachedFilter), video.stickerFilterList)
        assertEquals(listOf(first.attachedFilter, second.attachedFilter), act.stickerViewModel.stickers.map { it.filter })
        assertEquals(2, act.stickerContentMap.size)
        // Only the last placed star is selected.
        assertEquals(listOf(false, true), box.filterList.map { it.selected })
        assertEquals(View.VISIBLE, act.findViewById<View>(R.id.tl_media_tool_type).visibility) // the sheet closed

        // The drag moves only the selected second star, by exactly the finger's offset of (30,
        // 20); the first star stays at (0, 0).
        box.drag(box.width / 2f, box.height / 2f, box.width / 2f + 30, box.height / 2f + 20)
        assertEquals(listOf(30f, 20f, 0f, 0f), listOf(second.translateX, second.translateY, first.translateX, first.translateY))
        val scale = second.scaleX
        // A diagonal drag from the scale handle both enlarges and rotates the sticker.
        second.rectScale.run { box.drag(centerX(), centerY(), centerX() + 10, centerY() + 30) }
        assertTrue(second.scaleX > scale && second.rotation != 0f)

        // A tap on the copy handle adds a third sticker everywhere; the copy is added
        // asynchronously, hence the wait.
        second.rectCopy.run { box.drag(centerX(), centerY()) }
        waitFor { video.stickerFilterList.size == 3 }
        assertEquals(3, act.stickerViewModel.stickers.size)
        val copy = box.filterList.last()
        // The delete handle removes the copy, and all three lists return to the original two in
        // their original order.
        copy.rectDel.run { box.drag(centerX(), centerY()) }
        waitFor { video.stickerFilterList.size == 2 }
        assertEquals(listOf(first, second), box.filterList)
        assertEquals(listOf(first.attachedFilter, second.attachedFilter), video.stickerFilterList)
        assertEquals(listOf(first.attachedFilter, second.attachedFilter), act.stickerViewModel.stickers.map { it.filter })
    }

    @Test
    fun theTimeIconOpensTheTimingPanelWhereConfirmKeepsARangeAndCancelRestoresIt() {
        val act = placeStars(2)
        val box = act.findViewById<ViewStickerBorderBox>(R.id.v_sticker_border_box)
        val sticker = box.filterList.last().attachedFilter
        fun panelDrag(from: Float, to: Float) {
            // Tapping the selected sticker's time handle opens the timing panel; the drag then
            // runs along its middle, from fraction `from` to fraction `to` of its width.
            box.filterList.last().rectTime.run { box.drag(centerX(), centerY()) }
            idle()
            val clip = (act.currentFragment as FragStickerTime).requireView().findViewById<ViewStickerTimeTrim>(R.id.view_sticker_time_clip)
            clip.frame()
            clip.drag(clip.width * from, clip.height / 2f, clip.width * to, clip.height / 2f)
        }
        panelDrag(0.99f, 0.5f)
        val end = sticker.endTime
        // The duration is in milliseconds and the times are in microseconds: for this 8000 ms
        // clip, the end must lie between 1 and 8,000,000.
        assertTrue(end in 1 until act.mediaSource!!.duration * 1000)
        act.tap(R.id.iv_operation_confirm); idle()
        // Confirm copies the dragged end into originEndTime.
        assertEquals(end, sticker.originEndTime)
        assertTrue(act.currentFragment !is FragStickerTime || !act.currentFragment!!.isVisible)

        panelDrag(0.01f, 0.2f)
        assertTrue(sticker.startTime > 0)
        act.tap(R.id.iv_operation_cancel); idle()
        // Cancel brings back the start of 0 and the end kept by the earlier confirm.
        assertEquals(0L to end, sticker.startTime to sticker.endTime)
    }

    @Test
    fun theGiphyTabIsListedUnlessTheAdConfigSaysNo() {
        // Each call opens a new video editor and waits until its package list is non-empty.
        fun packages() = ViewModelProvider(open("video"))[VMPackage::class.java].packageItems.also { p -> waitFor { p.value?.isNotEmpty() == true } }.value!!
        assertTrue(packages().any { it.id == "-1" })
        ContentServerStandIn.runOffMain { AdCountSyncTask.run() } // the served config: isShowBack false
        assertTrue(packages().none { it.id == "-1" })
    }

    @Test
    fun opensAVideoWithItsPlayerAndTimesAndAPhotoWithItsSize() {
        val video = open("video")
        val player = video.player!!
        assertEquals("00:01", video.findViewById<TextView>(R.id.tv_media_duration).text.toString())
        // 650 ms shows as "00:00", so the position text counts whole seconds only, while progress
        // keeps the first argument.
        video.onPlayProgress(650_000L, 650L, 0.65f)
        assertEquals("00:00", video.findViewById<TextView>(R.id.tv_media_position).text.toString())
        assertEquals(650_000L, video.mediaViewModel.progress.value)
        // Robolectric decodes no frame, so the player never reports playing: the tap asks it to play.
        // Checked before the looper runs again: the 1 s clip may reach its end, which pauses it.
        player.suspendPlayback()
        // Clearing lastClickTime gets the click past the editor's repeat-click guard, as tap does.
        video.lastClickTime = 0L; video.onClick(video.findViewById(R.id.iv_media_state))
        assertTrue(player.playWhenReady && player.player.playWhenReady)

        val photo = open("photo")
        assertNull(photo.player)
        assertEquals(4, photo.findViewById<TabLayout>(R.id.tl_media_tool_type).tabCount) // no trim
        assertTrue(photo.mediaSource!!.width > 0 && photo.mediaSource!!.height > 0)
        // For a photo, playbackSpeed equals its width divided by its height.
        assertEquals(photo.mediaSource!!.width.toFloat() / photo.mediaSource!!.height, photo.playbackSpeed)
    }

    @Test
    fun toolTabsOpenTheirPanelsAndTrimConfirmKeepsWhileCancelReverts() {
        val act = open("video")
        val panels = listOf(FragTrim::class.java, FragFilter::class.java, FragEffect::class.java, FragSticker::class.java, FragCanvas::class.java)
        // Tab indexes 0 to 4 match the panel order above; each panel hides the tool tabs, and
        // cancel shows them again.
        for ((i, kind) in panels.withIndex()) {
            act.selectTool(i)
            assertTrue(kind.isInstance(act.currentFragment))
            assertEquals(View.GONE, act.findViewById<View>(R.id.tl_media_tool_type).visibility)
            act.tap(R.id.iv_operation_cancel); idle(100)
            assertEquals(View.VISIBLE, act.findViewById<View>(R.id.tl_media_tool_type).visibility)
        }
        val player = act.player!!
        act.selectTool(0); player.clipStart = 200; player.clipEnd = 800
        act.tap(R.id.iv_operation_cancel); idle(100)
        // Cancel leaves the trim unset: start 0 and end Long.MIN_VALUE.
        assertEquals(0L to Long.MIN_VALUE, player.trimStart to player.trimEnd)
        act.selectTool(0); player.clipStart = 200; player.clipEnd = 800
        act.tap(R.id.iv_operation_confirm); idle(100)
        // Confirm copies the clip range of 200 to 800 into the trim.
        assertEquals(200L to 800L, player.trimStart to player.trimEnd)
    }

    @Test
    fun backAsksToDiscardChangesAndOtherwiseReturnsToThePicker() {
        val act = open("photo")
        // With fragmentShown set, back opens the discard dialog and starts nothing; when it is
        // clear, back returns to the picker and finishes.
        act.fragmentShown = true
        act.tap(R.id.iv_edit_back)
        assertTrue(act.editorViewModel.isShowing)
        assertNull(shadowOf(act).nextStartedActivity)
        act.editorViewModel.dismiss()

        act.fragmentShown = false
        act.tap(R.id.iv_edit_back)
        assertEquals(ActivityMediaSelect::class.java.name, shadowOf(act).nextStartedActivity.component!!.className)
        assertTrue(act.isFinishing)
    }

    @Test
    fun theWatermarkShowsForAFreeUserAndOpensThePaywallAndTheGuideShowsOnce() {
        val act = open("photo", guide = true)
        assertEquals(View.VISIBLE, act.guideForCategoryClick.visibility)
        // The watermark becomes visible once its position is given.
        act.updateWaterMarkPosition(0, 0, 100, 100); idle()
        assertEquals(View.VISIBLE, act.findViewById<View>(R.id.fl_water_mark).visibility)
        act.isGuideShown = false
        act.lastClickTime = 0L
        act.onClick(act.findViewById(R.id.fl_water_mark)) // no idling after: the paywall's endless scroll never settles
        assertTrue(act.popPro.isShowing)
        act.popPro.dismiss() // its looping animation would keep the next activity's frames from settling

        // Showing the guide once clears the flag, so the next editor does not show it.
        assertFalse(GuideConfig.needShowCategoryClickTip)
        assertTrue(open("photo").guideForCategoryClick.visibility != View.VISIBLE)
    }

    @Test
    fun afterASaveAFreeUserIsOfferedTheWatermarksRemovalAndOthersTheRating() {
        val act = open("photo")
        // Gives the export path a one-byte file, for the auto-save to copy.
        File(act.adLazy.value).writeBytes(byteArrayOf(1)) // the export the auto-save copies
        act.findViewById<View>(R.id.fl_water_mark).visibility = View.VISIBLE
        // With the watermark visible, a finished save offers the watermark popup, tagged with the
        // source "photo".
        SaveCallback(act).onFinish("x"); afterHideDelay(act)
        assertTrue(act.watermarkPopup.isShowing)
        assertEquals("photo", act.watermarkPopup.source)
        act.watermarkPopup.dismiss()

        act.findViewById<View>(R.id.fl_water_mark).visibility = View.GONE
        SaveCallback(act).onFinish("x"); afterHideDelay(act)
        assertTrue(act.rateUsPopup.isShowing)
        // Rating clears insertLocalResourceOnceV2; with that flag clear, a later save shows no
        // rating popup.
        act.rateUsPopup.contentView.findViewById<View>(R.id.tv_rate_us_rate_us).performClick()
        assertFalse(act.rateUsPopup.isShowing)
        assertFalse(BaseConfig.insertLocalResourceOnceV2)
        SaveCallback(act).onFinish("x"); afterHideDelay(act)
        assertFalse(act.rateUsPopup.isShowing) // rated: not asked again
    }

    /** A free user's photo saved from the save button: the export, its copy to the gallery, then the watermark popup. */
    private fun savedWithTheWatermark(): ActivityMediaEdit {
        val act = EditorLauncher.savedPhoto()
        afterHideDelay(act)
        assertTrue(act.watermarkPopup.isShowing)
        return act
    }

    private fun ActivityMediaEdit.tapInWatermarkPopup(id: Int) = watermarkPopup.contentView.findViewById<View>(id).performClick()

    @Test
    fun theWatermarksRewardChoiceAsksForAnAdAndWithNoneKeepsTheWatermarkWhileTheRewardExportsAgainWithoutIt() {
        val act = savedWithTheWatermark()
        act.tapInWatermarkPopup(R.id.view_water_mark_reward_bg)
        // The reward choice hands this activity to the rewarded-ad controller and shows progress
        // until the load answers.
        assertTrue(AdRegistry.controllers["YOUR_AD_UNIT_ID"]!!.activity === act)
        assertEquals(View.VISIBLE, act.watermarkPopup.progressView.visibility)
        idle() // the ad stand-in answers: none available
        assertEquals("Ad failed to load, please try again later", ShadowToast.getTextOfLatestToast())
        assertEquals(View.GONE, act.watermarkPopup.progressView.visibility)
        assertTrue(act.watermarkPopup.isShowing)
        assertEquals(View.VISIBLE, act.findViewById<View>(R.id.fl_water_mark).visibility)

        // Asked again, the SDK delivers the reward: the watermark goes and the photo is exported again without it, then saved.
        File(act.adLazy.value).writeBytes(byteArrayOf(1)) // marks the earlier export: a copy of it would save this byte
        // The exports folder is deleted, so any file that appears in it comes from a save made
        // after this point.
        val exports = File(act.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "Filto").apply { deleteRecursively() }
        act.tapInWatermarkPopup(R.id.view_water_mark_reward_bg)
        // Calls the reward callback directly, as the SDK would on a delivered reward.
        AdRegistry.controllers["YOUR_AD_UNIT_ID"]!!.listener.onUserRewarded(null, null)
        assertFalse(act.watermarkPopup.isShowing)
        assertEquals(View.GONE, act.findViewById<View>(R.id.fl_water_mark).visibility)
        waitFor { exports.list()?.isNotEmpty() == true && act.watermarkPopup.progressView.visibility == View.GONE }
        assertTrue(act.findViewById<VideoView>(R.id.vv_media).mediaSaveUtil.released) // the new export leaves the watermark out
        // The saved file is not the one-byte marker, so it is a fresh export rather than a copy of
        // the old one.
        assertFalse(exports.listFiles()!!.single().readBytes().contentEquals(byteArrayOf(1)))
        assertEquals(View.GONE, act.watermarkPopup.progressView.visibility)
    }

    @Test
    fun theWatermarksRestoreSavesAgainAndThenThePopupCloses() {
        val act = savedWithTheWatermark()
        val exports = File(act.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "Filto").apply { deleteRecursively() }
        // Restore shows progress, then saves into the emptied exports folder and hides the
        // progress again.
        act.tapInWatermarkPopup(R.id.tv_water_mark_restore)
        assertEquals(View.VISIBLE, act.watermarkPopup.progressView.visibility)
        waitFor { exports.list()?.isNotEmpty() == true && act.watermarkPopup.progressView.visibility == View.GONE }
        assertEquals(View.GONE, act.watermarkPopup.progressView.visibility)
        // Cancel closes the popup once the save has finished.
        act.tapInWatermarkPopup(R.id.iv_water_mark_cancel)
        assertFalse(act.watermarkPopup.isShowing)
    }
}
