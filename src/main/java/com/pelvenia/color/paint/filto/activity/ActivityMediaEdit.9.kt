package com.pelvenia.color.paint.filto.activity

import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.util.TypedValue
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import app.analytics.EventTracker
import app.analytics2.AndroidUtils
import app.analytics2.AttemptCounter
import app.analytics2.BottomBarController
import app.analytics2.CopyFileJob
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.editor.listener.ActionListener
import app.editor.listener.ContentListener
import app.editor.listener.LoadListener
import app.editor.listener.MediaEditorHost
import app.editor.listener.PanelListener
import app.editor.listener.PlaybackListener
import app.editor.listener.StickerEditListener
import app.gpu.overlay.EffectFilter
import app.media.edit.listener.EffectRefreshTask
import app.popup.RateUsPopup
import app.popup.WatermarkPopup
import app.prefs.store.AdConfig
import app.prefs.store.BaseConfig
import com.pelvenia.color.paint.filto.R
import com.pelvenia.color.paint.filto.bean.BeanEditContent
import com.pelvenia.color.paint.filto.bean.BeanEffectPosition
import com.pelvenia.color.paint.filto.bean.BeanEvent
import com.pelvenia.color.paint.filto.bean.BeanStickerTimeWrapper
import com.pelvenia.color.paint.filto.bean.MediaSource
import com.pelvenia.color.paint.filto.fragment.FragBase
import com.pelvenia.color.paint.filto.fragment.FragCanvas
import com.pelvenia.color.paint.filto.fragment.FragEffect
import com.pelvenia.color.paint.filto.fragment.FragEffectAll
import com.pelvenia.color.paint.filto.fragment.FragFilter
import com.pelvenia.color.paint.filto.fragment.FragStickerTime
import com.pelvenia.color.paint.filto.fragment.FragTrim
import com.pelvenia.color.paint.filto.media.VideoView
import com.pelvenia.color.paint.filto.view.ViewEffectPosition
import com.pelvenia.color.paint.filto.view.ViewStickerBorderBox
import com.pelvenia.color.paint.filto.view.ViewStickerTimeTrim
import com.pelvenia.color.paint.filto.viewmodel.VMAudio
import com.pelvenia.color.paint.filto.viewmodel.VMSticker
import java.util.LinkedList
import java.util.Stack

class ActivityMediaEdit : BaseActivity(), View.OnClickListener, MediaEditorHost, PlaybackListener, ActionListener, ContentListener, LoadListener, PanelListener, StickerEditListener {

    var useInnerMedia = false
    var needResetEdit = false
    var needUpdateRedo = false
    var isEditLoaded = false
    var isPlayerReady = false
    var waterMarkRemoved = false
    var bottomBarController: BottomBarController? = null
    var lastUpdateTime: Long = 0
    var currentEditContent: BeanEditContent? = null
    var needUpdateVideoAdd = false
    var shouldLoadDefault = false
    var waterMarkShow = false
    var lock = false
    var overlayAdded = false
    var layoutType = 0
    var filterType = 0
    var editStartTime: Long = 0
    var newDownload = false
    var mediaSource: MediaSource? = null
    var currentFragment: FragBase? = null
    var currentTool: String? = null
    var currentEffectFilter: EffectFilter? = null
    val mainHandler = Handler(Looper.getMainLooper())
    var editContents = LinkedList<BeanEditContent>()
    val mapVideo1LockedEffect = HashMap<String, EffectFilter>()
    val mapVideo2LockedEffect = HashMap<String, EffectFilter>()
    val positionMapLockedEffect = HashMap<String, BeanEffectPosition>()
    var sourceType = "video"
    var mediaType = "video"
    var pageType = "video"
    var ratio: Float = 1.0f
    var stepStack = Stack<Int>()
    var effectFilterMap = HashMap<String, EffectFilter>()
    var effectNameMap = HashMap<String, String>()
    var stickerContentMap = HashMap<EffectFilter, BeanEditContent>()
    var playDuration: Long = 0
    lateinit var relationType: String
    lateinit var resourceType: String
    lateinit var mediaPath: String
    var historyContents = LinkedList<BeanEditContent>()
    var effectContentMap = HashMap<EffectFilter, BeanEditContent>()
    var inFunction: String? = null

    val rateUsPopup: RateUsPopup by lazy { RateUsPopup(this@ActivityMediaEdit) }

    val watermarkPopup: WatermarkPopup by lazy { WatermarkPopup(this@ActivityMediaEdit) }

    val stickerViewModel: VMSticker by lazy { ViewModelProvider(this@ActivityMediaEdit)[VMSticker::class.java] }

    val effectCacheByPackage: MutableMap<String, EffectFilter> by lazy(LazyThreadSafetyMode.NONE) { HashMap() }
    val audioViewModel by lazy { ViewModelProvider(this@ActivityMediaEdit)[VMAudio::class.java] }

    /**
     * Removes the sticker's edit content from the history too, then recomputes the lock flag from
     * the stickers that remain, so the watermark can fade once the last lockType 3 sticker is
     * gone.
     */
    override fun onStickerEnd(sticker: BeanStickerTimeWrapper) {
        val remove = stickerContentMap.remove(sticker.filter)
        remove?.let { historyContents.remove(it) }

        var hasLock = false
        for (entry in stickerContentMap.entries) {
            if (entry.value.lockType == 3) {
                hasLock = true
            }
        }
        lock = hasLock
        updatePlaybackState()

        val viewModel: VMSticker = stickerViewModel
        viewModel.stickers.remove(sticker)
        // postValue lets observers refresh even when this runs off the main thread.
        viewModel.stickersLiveData.postValue(viewModel.stickers)
    }

    /**
     * needResetEdit mirrors the undo button's visibility in the effects section.
     */
    fun setEffectsFragmentVisible(visible: Boolean) {
        needResetEdit = visible

        val task = Runnable {
            val fragment = supportFragmentManager.findFragmentByTag(getString(com.video.editor.filto.R.string.tool_effects))
            if (fragment is FragEffect) {
                val section = fragment.childFragmentManager.findFragmentByTag("section")
                if (section is FragEffectAll) {
                    section.setUndoVisible(visible)
                }
            }
        }

        // The fragment lookup and the undo toggle must run on the main thread; from other threads
        // the task is posted to the main looper.
        if (Looper.myLooper() == Looper.getMainLooper())
            task.run()
        else mainHandler.post(task)
    }

    override fun onLoadError() {
        // Clearing this flag lets the local resource insertion run again on a later load.
        BaseConfig.insertLocalResourceOnceV2 = false
        AndroidUtils.sendSupportEmail(this@ActivityMediaEdit)
        rateUsPopup.dismiss()
    }

    /**
     * adType 2 is gated by showGiphy and adType 1 by isShowBackHomeAd. Any other type never shows
     * an ad, and an attempt is consumed only when its flag is on.
     */
    fun checkInterAdAndFinish(
        adType: Int,
        isReturnHome: Boolean
    ) {
        var showAd = false
        if (adType == 2) {
            if (AdConfig.showGiphy) {
                showAd = AttemptCounter.consumeAttempt(adType)
            }
        } else if (adType == 1) {
            if (AdConfig.isShowBackHomeAd) {
                showAd = AttemptCounter.consumeAttempt(adType)
            }
        }
        AndroidUtils.logTagged(msg = "checkAd showInterAd = $showAd")
        navigateAfterAd(isReturnHome, showAd)
    }

    override fun getCachePath(): String = mediaPath

    override fun onContentStop() {
        // The progress view is shown before export starts so it is visible for the whole export.
        watermarkPopup.progressView.visibility = View.VISIBLE
        lifecycleScope.launch(Dispatchers.Main) {
            exportMedia()
        }
    }

    /**
     * The watermark shows only without sub status 1 and before it is removed. Errors here are
     * logged, never thrown.
     */
    fun updateWaterMarkPosition(viewLeft: Int, viewTop: Int, viewRight: Int, viewBottom: Int) {
        try {
            if (BaseConfig.subStatus2 != 1 && !waterMarkRemoved) {
                findViewById<FrameLayout>(R.id.fl_water_mark).visibility = View.VISIBLE
                // post defers the work until the watermark has been laid out, so width and height
                // are measured values rather than 0.
                findViewById<FrameLayout>(R.id.fl_water_mark).post {
                    val width = findViewById<FrameLayout>(R.id.fl_water_mark).width
                    val height = findViewById<FrameLayout>(R.id.fl_water_mark).height
                    val offsetTop: Int = AndroidUtils.dpToPx(10f).toInt()
                    val offsetLeft: Int = AndroidUtils.dpToPx(5f).toInt()
                    // Puts the watermark at the bottom-right with a 5dp and 10dp inset; for
                    // example viewLeft 0, viewRight 1080 and width 200 give a start margin of 880
                    // minus the 5dp offset in pixels.
                    val top = viewTop + viewBottom - height - offsetTop
                    val logoView = findViewById<FrameLayout>(R.id.fl_water_mark)
                    val params = logoView!!.layoutParams
                    if (params is RelativeLayout.LayoutParams) {
                        val left = viewLeft + viewRight - width - offsetLeft
                        params.marginStart = left
                        params.topMargin = top
                    }
                    findViewById<FrameLayout>(R.id.fl_water_mark).requestLayout()
                    // The watermark is toggled only on the first positioning after the player is
                    // ready; later layout passes just move it.
                    if (!isPlayerReady) {
                        isPlayerReady = true
                        toggleWaterMark()
                    }
                }
            } else {
                findViewById<FrameLayout>(R.id.fl_water_mark).visibility = View.GONE
            }
        } catch (e: java.lang.Exception) {
            AndroidUtils.logTagged(msg = "waterMark position error==$e")
        }
    }

    /**
     * Trims every effect span, sticker and sticker-time state to the new range. Spans inside the
     * range stay unchanged, overlapping spans are clamped to its edges, and spans fully outside
     * are dropped.
     */
    override fun onRangeChanged(
        currentPositionMs: Long,
        durationMs: Long
    ) {
        lastUpdateTime = currentPositionMs
        playDuration = durationMs
        for (filter in findViewById<VideoView>(R.id.vv_media).effectFilters) {
            val positions = filter.effectAddPosition.iterator()
            while (positions.hasNext()) {
                val pair = positions.next()
                val start = pair[0]
                val end = pair[1]
                // When durationMs is Long.MIN_VALUE, a span starting at or after the new start is
                // kept as it is.
                if (start >= currentPositionMs && (end <= durationMs || durationMs == Long.MIN_VALUE)) continue
                // With a range of 2000..8000, a span of 1000..5000 becomes 2000..5000, 6000..9000
                // becomes 6000..8000, and 9000..10000 is removed.
                if (end >= currentPositionMs && start <= durationMs) {
                    if (start <= currentPositionMs && end >= currentPositionMs) {
                        pair[0] = currentPositionMs
                    }
                    if (start <= durationMs && end >= durationMs) {
                        pair[1] = durationMs
                    }
                    if (start <= currentPositionMs && end >= durationMs) {
                        pair[0] = currentPositionMs
                        pair[1] = durationMs
                    }
                    continue
                }
                positions.remove()
            }
        }
        val effectCompleteFilter = findViewById<VideoView>(R.id.vv_media).effectCompleteFilter
        if (effectCompleteFilter != null) {
            val positions = effectCompleteFilter.effectAddPosition.iterator()
            while (positions.hasNext()) {
                val pair = positions.next()
                val start = pair[0]
                val end = pair[1]

                if (start >= currentPositionMs && (end <= durationMs || durationMs == Long.MIN_VALUE)) continue
                if (end >= currentPositionMs && start <= durationMs) {
                    if (start <= currentPositionMs && end >= currentPositionMs) {
                        pair[0] = currentPositionMs
                    }
                    if (start <= durationMs && end >= durationMs) {
                        pair[1] = durationMs
                    }
                    if (start <= currentPositionMs && end >= durationMs) {
                        pair[0] = currentPositionMs
                        pair[1] = durationMs
                    }
                    continue
                }
                positions.remove()
            }
        }

        // The effect refresh is queued on the video view so it runs after the span edits above.
        findViewById<VideoView>(R.id.vv_media).queueRunnable(EffectRefreshTask(this))

        val iter = findViewById<VideoView>(R.id.vv_media).stickerFilterList.iterator()
        while (iter.hasNext()) {
            val stickerFilter = iter.next()
            val startTime = stickerFilter.startTime
            var endTime = stickerFilter.endTime
            if (startTime >= currentPositionMs && (endTime <= durationMs || durationMs == Long.MIN_VALUE)) continue
            // An open sticker end of Long.MIN_VALUE is treated as the range end for these checks
            // only; the stored value changes only if clamped below.
            if (endTime == Long.MIN_VALUE) endTime = durationMs
            // The comparisons here are strict, so a sticker that only touches a range edge is
            // removed.
            if (endTime > currentPositionMs && startTime < durationMs) {
                if (startTime <= currentPositionMs && endTime >= currentPositionMs) {
                    stickerFilter.startTime = currentPositionMs
                }
                if (startTime <= durationMs && endTime >= durationMs) {
                    stickerFilter.endTime = durationMs
                }
                if (startTime <= currentPositionMs && endTime >= durationMs) {
                    stickerFilter.startTime = currentPositionMs
                    stickerFilter.endTime = durationMs
                }
                continue
            }
            // Dropped stickers are released and also removed from stickerContentMap, so the lock
            // check below sees only surviving stickers.
            stickerFilter.release()
            iter.remove()
            stickerContentMap.remove(stickerFilter)
        }
        var hasLock = false
        for (entry in stickerContentMap.entries) {
            if (entry.value.lockType == 3) {
                hasLock = true
            }
        }
        lock = hasLock
        updatePlaybackState()
        stickerViewModel.removeUnavailableStickers()
        findViewById<ViewStickerBorderBox>(R.id.v_sticker_border_box).removeInvalidFilters()

        val fragment = supportFragmentManager.findFragmentByTag(getString(com.video.editor.filto.R.string.tool_sticker_time))
        if (fragment is FragStickerTime) {
            fragment.mediaDuration =
                    if (durationMs == Long.MIN_VALUE) ((fragment.mediaDuration - currentPositionMs / 1000f).toLong()) else ((durationMs - currentPositionMs) / 1000f).toLong()
            fragment.requireView().findViewById<ViewStickerTimeTrim?>(R.id.view_sticker_time_clip)!!.mediaDuration = fragment.mediaDuration
            fragment.requireView().findViewById<ViewStickerTimeTrim?>(R.id.view_sticker_time_clip)!!.mediaStartTimeUs = currentPositionMs
            fragment.startTimeUs = currentPositionMs
            fragment.endTimeUs = durationMs
            fragment.launchThumbnailLoad(currentPositionMs, durationMs)
        }
    }

    /**
     * Sub status 1 always fades the watermark. Otherwise it fades only when no default load is
     * pending, the watermark popup is not showing, and no locked sticker remains.
     */
    fun updatePlaybackState() {
        if (BaseConfig.subStatus2 == 1) {
            fadeOutWaterMark()
            return
        }
        if (shouldLoadDefault) return
        if (waterMarkShow) return
        if (lock) return

        fadeOutWaterMark()
    }

    override fun onPositionSelected(position: String) {
    }

    fun resetEditState2() {
        // Filters are released through the video view's queue, not directly here, and the list is
        // cleared only after they are all released.
        findViewById<VideoView>(R.id.vv_media).queueRunnable(Runnable {
            for (filter in findViewById<VideoView>(R.id.vv_media).effectFilters) {
                filter.release()
            }
            findViewById<VideoView>(R.id.vv_media).effectFilters.clear()
        })

        findViewById<ViewEffectPosition>(R.id.view_effect_position).getBeanEffectPositionSection().clear()
        mapVideo1LockedEffect.clear()
        mapVideo2LockedEffect.clear()
        positionMapLockedEffect.clear()
        effectFilterMap.clear()
        effectNameMap.clear()

        // These flags are cleared so the next edit load runs from scratch.
        isEditLoaded = false
        needUpdateVideoAdd = false

        setEffectsFragmentVisible(false)
    }

    override fun getThumbnailPath(): String? {
        return currentEditContent?.packageName
    }

    suspend fun copyFile(source: String, target: String, onResult: (String) -> Unit) {
        // The copy runs on the IO dispatcher; onResult receives the result string from
        // CopyFileJob.
        withContext(Dispatchers.IO) { CopyFileJob(source, target, onResult).copy() }
    }

    /**
     * One function_use event is logged per tool; the filter and effect events also carry the
     * package, name and free flag.
     */
    fun logFunctionUse() {
        val fragment = currentFragment
        if (fragment is FragTrim) {
            EventTracker.trackEvent("function_use", this, "function", "trim", "source", sourceType)
        } else if (fragment is FragFilter) {
            val event: BeanEvent = getFilterEvent(false)
            EventTracker.trackEvent("function_use", this, "function", "filter", "package_name", event.pckName, "name",
                    event.name, "free", event.free, "source", sourceType)
        } else if (fragment is FragEffect) {
            val event: BeanEvent = getEffectEvent()
            EventTracker.trackEvent("function_use", this, "function", "effect", "package_name", event.pckName, "name",
                    event.name, "free", event.free, "source", sourceType)
        } else if (fragment is FragCanvas) {
            EventTracker.trackEvent("function_use", this, "function", "canvas", "source", sourceType, "in_function", inFunction)
        }
    }

    override fun getSource(): String {
        return sourceType
    }

    fun navigateAfterAd(isReturnHome: Boolean, showAd: Boolean) {
        AndroidUtils.logTagged(msg = "ShowInterAd = $showAd")
        if (isReturnHome) {
            val intent = Intent(this, ActivityHome::class.java)
            // These extras tell the home screen it was opened from inside the app and whether an
            // interstitial ad was shown.
            intent.putExtra("start_from_inner", true)
            intent.putExtra("from_app", true)
            intent.putExtra("inter_ad", showAd)
            startActivity(intent)
            finish()
            overridePendingTransition(com.video.editor.filto.R.anim.alpha_in, com.video.editor.filto.R.anim.alpha_out)
        } else {
            // Go back to media selection with the same resource
            val intent = Intent(this, ActivityMediaSelect::class.java)
            // The same relation, resource and type are passed back so media selection reopens the
            // same resource.
            intent.putExtra("relation_type", relationType)
            intent.putExtra("resource_id", mediaPath)
            intent.putExtra("resource_type", resourceType)
            intent.putExtra("inter_ad", showAd)
            startActivity(intent)
            // finish and the transition override are skipped if the activity is already finishing.
            if (!isFinishing) {
                finish()
                overridePendingTransition(0, 0)
            }
        }
    }

}
