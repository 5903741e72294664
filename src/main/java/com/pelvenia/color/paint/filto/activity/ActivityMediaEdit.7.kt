package com.pelvenia.color.paint.filto.activity

import android.content.res.Resources
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProvider
import app.analytics.EventTracker
import app.analytics2.BottomBarController
import app.editor.listener.ActivityListener
import app.editor.listener.BackFragListener
import app.editor.listener.BaseMediaEdit
import app.editor.listener.EditHistoryListener
import app.editor.listener.EditToolListener
import app.editor.listener.ListItemClickListener
import app.editor.listener.PlayerCallback
import app.gpu.overlay.EffectFilter
import app.media.edit.listener.EditLayoutTask
import app.popup.SaveProgressPopup
import app.prefs.store.AppInfo
import app.prefs.store.BaseConfig
import app.util.DisplayUtils
import com.pelvenia.color.paint.filto.R as FiltoR
import com.pelvenia.color.paint.filto.bean.BeanEditContent
import com.pelvenia.color.paint.filto.bean.BeanEvent
import com.pelvenia.color.paint.filto.component.ExoPlayerWrapper
import com.pelvenia.color.paint.filto.fragment.FragBase
import com.pelvenia.color.paint.filto.fragment.FragCanvas
import com.pelvenia.color.paint.filto.fragment.FragEffect
import com.pelvenia.color.paint.filto.fragment.FragFilter
import com.pelvenia.color.paint.filto.fragment.FragTrim
import com.pelvenia.color.paint.filto.media.VideoView
import com.video.editor.filto.R
import common.util.ImageLoader
import java.util.HashMap
import java.util.LinkedList
import me.grantland.widget.AutofitTextView
import kotlinx.coroutines.Job

/**
 * This activity is the single click handler for the editor, guide and share views, and it
 * implements the editor, player and history callbacks.
 */
class ActivityMediaEdit : BaseActivity(), View.OnClickListener, BaseMediaEdit,
    ActivityListener, EditToolListener, PlayerCallback, ListItemClickListener,
    BackFragListener, EditHistoryListener {

    val mainHandler = Handler(Looper.getMainLooper())

    val timerViewModel: VMTimer by lazy {
        VMTimer()
    }

    var creationType = ""
    var resourceId: String? = null

    var inFunction: String? = null
    val binding: MediaEditBinding by lazy {
        MediaEditBinding.inflate(layoutInflater)
    }
    /**
     * This holds the wall-clock time in ms of the last click that passed the guards in onClick.
     */
    var lastClickTime = 0L
    var sourceType = "video"
    /**
     * This dialog is shown on back while a tool fragment is open.
     */
    val editorViewModel: AlertDialog by lazy { AlertDialog.Builder(this).create() }
    val effectPanelBinding: View by lazy {
        PanelEffectBinding.inflate(layoutInflater, binding.clEffectEdit, true).root
    }

    val filterPanelBinding: View by lazy {
        PanelFilterBinding.inflate(layoutInflater, binding.clFilterEdit, true).root
    }

    var bottomBarController: BottomBarController? = null

    /**
     * This popup is created on first save and reused after that. It is shown at the root with
     * progress starting at 0%.
     */
    val mediaDialog: SaveProgressPopup by lazy {
        SaveProgressPopup(this)
    }

    val filterViewModel: VMFilter by lazy {
        ViewModelProvider(this)[VMFilter::class.java]
    }

    var mediaType = "video"

    /**
     * Its alpha decides what save does: above 0 it opens a page, otherwise the save runs.
     */
    val vEditSubHint: View by lazy {
        MediaEditSubHintItemBinding.inflate(layoutInflater, binding.container, false).root
    }

    val vGuide: View by lazy {
        findViewById<View>(R.id.cl_guide_container)
    }

    val guideForCategoryClick: View by lazy {
        findViewById<View>(R.id.guide_4_ll)
    }

    val guideForExpandItem: View by lazy {
        findViewById<View>(R.id.guide_2_fl)
    }

    val guideForSaveBtnClick: View by lazy {
        findViewById<View>(R.id.guide_3_atv)
    }
    var currentFragment: FragBase? = null

    var currentToolName: String? = null

    var editHistory = LinkedList<BeanEditContent>()

    val guideForItemClick: View by lazy {
        findViewById<View>(R.id.guide_1_rl)
    }

    val shareContentLayout: View by lazy {
        findViewById<View>(R.id.final_contat_title_start)
    }

    val shareBottomLayout: View by lazy {
        findViewById<View>(R.id.final_video_data)
    }

    var player: ExoPlayerWrapper? = null

    val audioTracks = HashMap<String, EffectFilter>()

    var fragmentShown = false

    var isAudioEnabled = false

    var extraParams: HashMap<String, String>? = null
    /**
     * At save, an empty map counts as no sticker edit.
     */
    var stickerContentMap: HashMap<EffectFilter, BeanEditContent> = HashMap()


    /**
     * While this job is active, every click is ignored.
     */
    var saveJob: Job? = null

    var filterEdited = false
    var effectEdited = false
    var canvasEdited = false

    var hasMusic = false

    var currentFilterName: String? = null


    var hasEditedContent = false
    var isAutoSaveEnabled = false
    var isGuideShown = false
    var hasPendingVideo = false
    var hasPendingCanvas = false
    /**
     * This starts at 0 until it is assigned.
     */
    var editScale = 0F

    override fun onClick(v: View) {
        // Ignore clicks during a long press, within 300 ms of the previous click, or while saving.
        findViewById<VideoView>(FiltoR.id.vv_media).longPress.takeIf { it }?.also {

            return
        }
        if (System.currentTimeMillis() - lastClickTime < 300) {

            return
        }
        if (saveJob != null && saveJob!!.isActive) {

            return
        }
        // This is stamped only after every guard passes, so rejected clicks do not extend the 300
        // ms window.
        lastClickTime = System.currentTimeMillis()

        // The comparison ignores case, and any media type other than "video" is shared as an
        // image.
        val fileType = if (mediaType.equals("video", true)) {
            "video/*"
        } else {
            "image/*"
        }
        when (v.id) {


            R.id.bt_create_next -> {
                EventTracker.trackEvent(
                    "continue_click",
                    this
                )

                BaseConfig.creationType = "continue"
                setEditFlags(false)
            }

            R.id.cl_guide_container -> {

                guideForSaveBtnClick.visibility = View.GONE
                guideForCategoryClick.visibility = View.GONE

                // updateGuideVisibility() runs while the item-click guide is still visible. It is
                // hidden only afterwards, at the end of this branch.
                if (guideForItemClick.visibility == View.VISIBLE) {
                    updateGuideVisibility()

                } else {
                    guideForExpandItem.visibility = View.GONE
                    vGuide.visibility = View.GONE
                }
                guideForItemClick.visibility = View.GONE

            }

            R.id.fl_water_mark -> {
                if (isGuideShown) {

                    return
                }
                EventTracker.trackSubscribeEvent("page", "watermark", "", this)
                EventTracker.trackEvent("tap_edit_waterMark", this)
                // The counter is incremented before it is reported, so the property holds the new
                // count.
                AppInfo.waterMarkClickCount++
                EventTracker.setUserProperties(this, "watermarker_clickTimes", AppInfo.waterMarkClickCount)
                val watermarkLabel = binding.watermarkLabel
                openPage("home_page", sourceType)
            }

            R.id.guide_1_rl -> {
                guideForItemClick.visibility = View.GONE
                vGuide.visibility = View.GONE
                currentFragment?.onResumed()
                updateGuideVisibility()
            }

            R.id.guide_2_fl -> {
                guideForExpandItem.visibility = View.GONE
                vGuide.visibility = View.GONE
                currentFragment?.onPaused()
            }


            R.id.guide_4_ll -> {
                guideForCategoryClick.visibility = View.GONE
                vGuide.visibility = View.GONE
                showToolFragment(getString(R.string.tool_filters))

            }

            R.id.guide_3_atv -> {
                guideForSaveBtnClick.visibility = View.GONE
                vGuide.visibility = View.GONE
                // The share runs 300 ms later on the main thread, not immediately.
                mainHandler.postDelayed(ShareRunnable(1, this), 300)


            }


            R.id.iv_edit_back -> {
                // An alpha below 1 marks the button as disabled.
                if (findViewById<ImageView>(FiltoR.id.iv_edit_back).alpha < 1) return
                EventTracker.trackEvent("Edit_back", this)
                // Order matters: after a save, back never shows the dialog. Otherwise the dialog
                // appears only while a tool fragment is shown.
                if (isAudioEnabled) {
                    setEditFlags()

                } else if (fragmentShown) {
                    editorViewModel.show()


                } else
                    setEditFlags()
            }

            // Pending changes are committed before the tool panel is shown again.
            R.id.iv_filter_setting_confirm, R.id.iv_operation_confirm -> {

                trackFunctionUse()
                currentFragment?.commitPending()
                showToolPanel(currentToolName)

            }

            // The cancel event is logged before applyPending() runs.
            R.id.iv_filter_setting_cancel, R.id.iv_operation_cancel -> {
                when (currentFragment) {
                    is FragTrim -> {
                        EventTracker.trackEvent(
                            "function_cancel", this,
                            "function", "trim", "source", sourceType
                        )
                    }

                    is FragFilter -> {
                        getFilterEvent(true).apply {
                            EventTracker.trackEvent(
                                "function_cancel", this@ActivityMediaEdit,
                                "function", "filter", "package_name",
                                pckName, "name", name, "free", free, "source",
                                sourceType
                            )
                        }
                    }

                    is FragEffect -> {
                        getEffectEvent().apply {
                            EventTracker.trackEvent(
                                "function_cancel", this@ActivityMediaEdit,
                                "function", "effect", "package_name",
                                pckName, "name", name, "free", free, "source",
                                sourceType
                            )
                        }
                    }

                    is FragCanvas -> {
                        EventTracker.trackEvent(
                            "function_cancel", this,
                            "function", "canvas", "source", sourceType,
                            "in_function", inFunction
                        )
                    }
                }
                currentFragment?.applyPending()

                showToolPanel(currentToolName)
            }

            R.id.tv_edit_save -> {
                // An alpha below 1 marks save as disabled.
                if (findViewById<AutofitTextView>(FiltoR.id.tv_edit_save).alpha < 1) return
                EventTracker.trackEvent("Edit_save", this)
                // While the sub-hint is visible, save opens a page and pauses playback instead of
                // saving. isAutoSaveEnabled is set only if playback was running.
                if (vEditSubHint.alpha > 0) {
                    openPage("click_save", sourceType, currentFilterName, getSaveExtra())
                    player?.also {
                        it.takeIf { it.isPlaying() }?.also {
                            isAutoSaveEnabled = true
                            it.suspendPlayback()
                        }
                    }
                    return
                }
                // The counters are bumped before they are pushed as user properties, so the
                // properties carry the new totals.
                if (findViewById<VideoView>(FiltoR.id.vv_media).commonFilter != null) AppInfo.filterSavedCount++
                if (findViewById<VideoView>(FiltoR.id.vv_media).effectFilters.size != 0) AppInfo.effectSavedCount++
                if (sourceType == "photo") AppInfo.photoSavedCount++
                else if (sourceType == "video") AppInfo.videoSavedCount++
                EventTracker.setUserProperties(
                    this,
                    "filter_saved_count",
                    AppInfo.filterSavedCount,
                    "effect_saved_count",
                    AppInfo.effectSavedCount,
                    "p_saved_count",
                    AppInfo.photoSavedCount,
                    "v_saved_count",
                    AppInfo.videoSavedCount,
                )
                // Music is reported under the operation name "trim".
                if (hasMusic) {
                    EventTracker.trackEvent(
                        "n_save_operation", this,
                        "name", "trim", "source", sourceType
                    )
                }
                if (filterEdited) {
                    EventTracker.trackEvent(
                        "n_save_operation", this,
                        "name", "filter", "source", sourceType
                    )
                }
                if (effectEdited) {
                    EventTracker.trackEvent(
                        "n_save_operation", this,
                        "name", "effect", "source", sourceType
                    )
                }
                if (canvasEdited) {
                    EventTracker.trackEvent(
                        "n_save_operation", this,
                        "name", "canvas", "source", sourceType
                    )
                }
                // With no stickers the flag is cleared here, so the catch-all event below can
                // still fire when nothing else was edited.
                if (hasEditedContent) {
                    if (stickerContentMap.size > 0) {
                        EventTracker.trackEvent(
                            "n_save_operation", this,
                            "name", "sticker", "source", sourceType
                        )
                    } else {
                        hasEditedContent = false
                    }

                }
                // This sends a save event carrying only the source when none of the tracked
                // operations took place, so every save logs at least one event.
                if (!hasMusic && !filterEdited && !effectEdited && !canvasEdited && !hasEditedContent) EventTracker.trackEvent(
                    "n_save_operation",
                    this,
                    "source",
                    sourceType
                )
                reportStickerAndFilterUse(false)

                EventTracker.trackEvent("Saving_page", this, "creation_type", creationType)
                EventTracker.trackEvent("Saved_type", this, "source", sourceType)
                findViewById<RelativeLayout>(FiltoR.id.rl_media_edit_root).setBackgroundColor(Color.BLACK)
                // From here on, watermark taps are ignored.
                isGuideShown = true

                findViewById<VideoView>(FiltoR.id.vv_media).setSavePage(true)
                // This skips showing the progress popup on a destroyed activity. The panel is
                // still hidden below in either case.
                if (!isDestroyed) {
                    mediaDialog.apply {
                        var parent = findViewById<RelativeLayout>(FiltoR.id.rl_media_edit_root)
                        if (parent != null) {
                            // Progress is reset to 0% on every save, because the popup instance is
                            // reused.
                            this.mediaSaveView.setProgressPercent(0.0f)
                            progressText.text = java.lang.String.format("%s", "0%")

                            progressText.alpha = 1f
                            showAtLocation(
                                parent, Gravity.NO_GRAVITY, 0, 0
                            )
                        }
                    }
                    // Once this is set, back goes straight to setEditFlags() and skips the discard
                    // dialog.
                    isAudioEnabled = true
                    findViewById<RelativeLayout>(FiltoR.id.rl_edit_container).visibility = View.GONE
                    // This is 28 dp converted with the system display metrics, so any density the
                    // app overrides does not affect it.
                    val dp15intop =
                        TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP,
                            28f,
                            Resources.getSystem().displayMetrics
                        )
                    // The ratio is screen width over full real height, compared with 9/16
                    // (0.5625). For example, 1080x2340 gives about 0.46, so it takes the 32 dp
                    // branch, while 1080x1920 gives exactly 0.5625 and takes the 28 dp branch.
                    val rateOfRealPageHeightdp =
                        resources.displayMetrics.widthPixels.toFloat() / DisplayUtils.getRealHeight(this)
                    val marginBottom: Int
                    if (rateOfRealPageHeightdp < 0.5625f) {
                        marginBottom = TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP,
                            32f,
                            Resources.getSystem().displayMetrics
                        ).toInt()
                    } else {
                        marginBottom = TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP,
                            28f,
                            Resources.getSystem().displayMetrics
                        ).toInt()
                    }
                    // This is the inverse of the test above, so the two 36 dp spacers are resized
                    // only on screens at 9/16 or wider.
                    if (!(rateOfRealPageHeightdp < 0.5625f)) {
                        shareBottomLayout.let { target ->
                            target.findViewById<View>(R.id.view_holder_bt_top).let { holder ->
                                holder.layoutParams = holder.layoutParams.apply {
                                    height = TypedValue.applyDimension(
                                        TypedValue.COMPLEX_UNIT_DIP,
                                        36f,
                                        Resources.getSystem().displayMetrics
                                    ).toInt()
                                }
                            }
                            target.findViewById<View>(R.id.view_holder_bt_bottom).let { holder ->
                                holder.layoutParams = holder.layoutParams.apply {
                                    height = TypedValue.applyDimension(
                                        TypedValue.COMPLEX_UNIT_DIP,
                                        36f,
                                        Resources.getSystem().displayMetrics
                                    ).toInt()

                                }
                            }
                        }


                    }



                    // This is posted so that it runs after the next layout pass, when the share
                    // views have their sizes.
                    shareContentLayout.let { target ->
                        target.post(EditLayoutTask(this, marginBottom, dp15intop))
                    }


                }
                filterViewModel.showPanel.value = false

            }


            // A tap on the root view is passed on as item position -1.
            R.id.rl_media_edit_root -> {
                onItemClick(-1)
            }

            // This toggles playback and does nothing if there is no player.
            R.id.iv_media_state -> {
                player?.also {
                    if (it.isPlaying()) it.suspendPlayback()
                    else it.resumePlayback()
                }

            }

            R.id.iv_share_ins -> {
                ShareActionRunnable(0, this, fileType).run()
            }

            R.id.itv_save_photo -> {
                ImageLoader.showToast(
                    R.string.share_tv
                )
            }

            R.id.itv_save_video -> {
                ImageLoader.showToast(
                    R.string.share_tv
                )
            }

            R.id.iv_share_fb -> {
                ShareActionRunnable(1, this, fileType).run()
            }

            R.id.iv_share_snapchat -> {
                ShareActionRunnable(3, this, fileType).run()
            }

            R.id.iv_share_more -> {
                ShareRunnable(0, this).run()
            }

            R.id.iv_share_tiktok -> {
                ShareActionRunnable(2, this, fileType).run()
            }

            R.id.iv_share_back_edit -> {
                EventTracker.trackEvent("Share_click", this, "Click_butn", "back")
                resetEditState()
            }

            R.id.iv_share_back_home -> {
                EventTracker.trackEvent("Share_click", this, "Click_butn", "home")
                checkInterAdAndFinish(2, true)
            }
        }
    }
}
