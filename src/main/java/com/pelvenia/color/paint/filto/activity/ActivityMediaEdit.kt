package com.pelvenia.color.paint.filto.activity

import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.pelvenia.color.paint.filto.R
import app.analytics.EventTracker
import com.pelvenia.color.paint.filto.bean.BeanEditContent
import com.pelvenia.color.paint.filto.bean.BeanEffectPosition
import com.pelvenia.color.paint.filto.bean.MediaSource
import com.pelvenia.color.paint.filto.binding.VideoEditBinding
import com.pelvenia.color.paint.filto.component.ExoPlayerWrapper
import app.filter.FilterWrapper
import com.pelvenia.color.paint.filto.fragment.FragBase
import app.gpu.overlay.EffectFilter
import app.editor.listener.ActionListener
import app.editor.listener.ContentListener
import app.editor.listener.LoadListener
import app.editor.listener.MediaEditorHost
import app.editor.listener.PanelListener
import app.editor.listener.PlaybackListener
import app.editor.listener.StickerEditListener
import com.pelvenia.color.paint.filto.media.VideoView
import app.popup.SaveProgressPopup
import app.popup.WatermarkPopup
import app.prefs.store.AppInfo
import app.prefs.store.BaseConfig
import app.video.effect.ClearEffectCompleteTask
import app.analytics2.AndroidUtils
import com.pelvenia.color.paint.filto.utils.BottomBarController
import com.pelvenia.color.paint.filto.view.ViewEffectPosition
import com.pelvenia.color.paint.filto.viewmodel.VMEvent
import com.pelvenia.color.paint.filto.viewmodel.VMFilter
import app.media.edit.listener.PlayerHelperFactory
import app.media.edit.listener.SaveMediaCoroutine
import unnamed.ActivityMediaEditViewProvider
import unnamed.WaterMarkAnimatorFactory
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import java.util.LinkedList
import java.util.Stack

class ActivityMediaEdit :
    BaseActivity(com.video.editor.filto.R.layout.activity_video_edit_v2), View.OnClickListener,
    MediaEditorHost, PlaybackListener, ActionListener, ContentListener,
    LoadListener, PanelListener, StickerEditListener {

    @JvmField val editorLazy = lazy(WaterMarkAnimatorFactory(0x1, this))
    @JvmField val effectViewModel2 = lazy(WaterMarkAnimatorFactory(0x0, this))

    @JvmField val editorViewModel = lazy(UnsavedChangesDialogFactory(this))
    @JvmField val adLazy = lazy(PlayerHelperFactory(0x0, this))
    @JvmField val categoryGuideView = lazy(PlayerHelperFactory(0x1, this))
    @JvmField val guideExpandItem = lazy(ActivityMediaEditViewProvider(6, this))
    @JvmField val guideForItemClickView = lazy(ActivityMediaEditViewProvider(5, this))
    @JvmField val effectViewModel = lazy(ActivityMediaEditViewProvider(4, this))
    @JvmField val mediaDialog = lazy(ActivityMediaEditViewProvider(0, this))
    @JvmField val audioViewModel = lazy(ActivityMediaEditViewProvider(3, this))
    @JvmField val binding = lazy(ActivityMediaEditViewProvider(2, this))
    @JvmField val editSubHintView = lazy(ActivityMediaEditViewProvider(1, this))
    @JvmField val filterPanelBinding = lazy(DefaultItemFactory.INSTANCE)

    @JvmField val effectPanelBinding = lazy(EffectPanelBindingProvider(this))

    @JvmField val eventVmLazy = lazy(EventViewModelProvider(this))
    @JvmField val filterViewModel = lazy(MediaViewModelProvider(this))
    @JvmField val canvasViewModel = lazy(CanvasViewModelProvider(this))
    @JvmField val stickerViewModel = lazy(TimeFormatFactory.INSTANCE)
    @JvmField val undoManager = lazy(MediaEditHelperProvider(this))
    @JvmField val redoManager = lazy(FilterViewModelProvider(this))
    @JvmField val playbackController = lazy(StickerViewModelProvider(this))
    @JvmField val exportController = lazy(ProHintViewFactory(this))
    @JvmField val fragmentRouter = lazy(MediaEditFactoryProvider(this))
    @JvmField val dialogController = lazy(MediaEditControllerProvider(this))
    @JvmField val bottomHolder = lazy(WaterMarkAnimatorFactory(0x3, this))
    @JvmField val analyticsController = lazy(WaterMarkAnimatorFactory(0x2, this))

    @JvmField var offsetX = 0f

    @JvmField var offsetY = 0f

    @JvmField var mediaUri: Uri? = null

    @JvmField var canvasEdited = false

    @JvmField var hasMusic = false

    @JvmField var hasEditedContent = false

    @JvmField var effectEdited = false

    @JvmField var isMuted = false

    @JvmField var isApplying = false

    @JvmField var isAudioEnabled = false

    @JvmField var isLoading = false

    @JvmField var lastClickTime = 0L

    @JvmField var lastSeekTime = 0L

    @JvmField var isPreviewReady = false

    @JvmField var hasPendingSave = false

    @JvmField var fragmentShown = false

    @JvmField var isRecording = false

    @JvmField var filterGuideShown = false

    @JvmField var bottomBarController: BottomBarController? = null

    @JvmField var isEffectMode = false

    @JvmField var saveJob: Job? = null

    @JvmField var isAutoSaveEnabled = false

    @JvmField var isEditing = false

    @JvmField var hasChanges = false

    @JvmField var isExporting = false

    @JvmField var viewCache: HashMap<Int, View>? = null

    @JvmField var lastUpdateTime = 0L

    @JvmField var pendingFilter: EffectFilter? = null

    @JvmField var hasPlayed = false

    @JvmField var editContent: BeanEditContent? = null

    @JvmField var isDynamicContent = false

    @JvmField var selectedContent: BeanEditContent? = null

    @JvmField var isDragging = false

    @JvmField var selectedFilter: EffectFilter? = null

    @JvmField var isBackPressed = false

    @JvmField var lastContent: BeanEditContent? = null

    @JvmField var isEffectPro = false

    @JvmField var previewFilter: EffectFilter? = null

    @JvmField var hasLockedSticker = false

    @JvmField var stickerEdited = false

    @JvmField var relationType = ""

    @JvmField var resourceType = ""

    @JvmField var resourceId = ""

    @JvmField var videoWidth = 0

    @JvmField var videoHeight = 0

    /**
     * Undo history of edit contents. Entries may be null when a filter had no mapped content.
     */
    @JvmField var historyContents = LinkedList<BeanEditContent?>()

    @JvmField var sourceType = "video"

    @JvmField var effectContentMap = HashMap<EffectFilter, BeanEditContent?>()

    @JvmField
    var lastEditingType =
        "video"

    @JvmField var durationMs = 0L

    @JvmField var mediaType = "video"

    @JvmField var isSaved = false

    @JvmField var mediaSource: MediaSource? = null

    @JvmField var currentFragment: FragBase? = null

    @JvmField var player: ExoPlayerWrapper? = null

    @JvmField var savedPath: String? = null

    @JvmField var playbackSpeed = 1.0f

    @JvmField var currentCompleteFilter: EffectFilter? = null

    @JvmField var inFunction = ""

    @JvmField val mainHandler = Handler(Looper.getMainLooper())
    @JvmField var pendingTasks = LinkedList<Runnable>()

    @JvmField var filterUseCacheList = LinkedList<FilterWrapper>()

    @JvmField var editHistory = LinkedList<BeanEditContent>()

    /**
     * Effect filters with lock type 3, keyed by the content's defaultText.
     */
    @JvmField
    val effectProFilters: HashMap<String, EffectFilter> =
        HashMap()

    /**
     * Effect filters with lock type 2, keyed by the content's defaultText.
     */
    @JvmField
    val effectRewardFilters: HashMap<String, EffectFilter> =
        HashMap()

    /**
     * Cached effect filters keyed by effect name. Always paired with an effectPositionCache entry
     * of the same name.
     */
    @JvmField
    val audioTracks: HashMap<String, EffectFilter> =
        HashMap()

    @JvmField
    val effectPositionCache: HashMap<String, BeanEffectPosition> =
        HashMap()

    @JvmField val defaultPaddingPx = AndroidUtils.dpToPx(20.0f)

    @JvmField var animDuration = 200L

    @JvmField var isFirstLoad = true

    @JvmField var creationType = ""
    /**
     * One 0 is pushed for each range closed by action 2.
     */
    @JvmField var positionHistory = Stack<Int>()

    init {
        LinkedList<Any?>()
    }

    @JvmField var currentFilterName: String = ""

    @JvmField
    var effectCacheByPackage = HashMap<String, EffectFilter>()

    /**
     * Maps an effect name to its key in effectCacheByPackage.
     */
    @JvmField var extraParams = HashMap<String, String>()
    @JvmField var stickerContentMap: HashMap<EffectFilter, BeanEditContent> = HashMap()
    @JvmField var endTime = Long.MIN_VALUE
    @JvmField var defaultTabType = "filter"

    companion object {

        // Bit 1 and bit 2 of the mask reset the matching flag to false.
        @JvmStatic
        fun setEditFlags(activity: ActivityMediaEdit, v: Boolean, v2: Boolean, mask: Int) {
            activity.navigateAfterAd(
                if ((mask and 1) != 0) false else v,
                if ((mask and 2) != 0) false else v2,
            )
        }

        @JvmStatic
        fun handleFilterEvent(
            activity: ActivityMediaEdit,
            effectPositionInfo: VMFilter.EffectPositionInfo?,
        ) {
            effectPositionInfo ?: return
            // Action 4 clears effects. The name "complete" clears the whole-video effect; any
            // other name resets all section effects.
            if (effectPositionInfo.action == 4) {
                if (effectPositionInfo.name == "complete") {
                    activity.currentCompleteFilter = null
                    val effectCompleteFilter =
                        (activity.findChildView(R.id.vv_media) as VideoView).effectCompleteFilter
                    if (effectCompleteFilter != null) {
                        // effectContentMap may lack the filter. historyContents accepts nullable
                        // entries, so a null is recorded rather than skipped.
                        activity.historyContents.add(activity.effectContentMap[effectCompleteFilter])
                    }
                    (activity.findChildView(R.id.vv_media) as VideoView).queueEvent(
                        ClearEffectCompleteTask(
                            activity.findChildView(R.id.vv_media) as VideoView,
                        ),
                    )
                    if ((activity.findChildView(R.id.vv_media) as VideoView).renderMode == 0x1) {
                        (activity.findChildView(R.id.vv_media) as VideoView).requestRender()
                    }
                    (activity.findChildView(R.id.view_effect_position) as ViewEffectPosition).beanEffectPositionWhole =
                        null
                    (activity.findChildView(R.id.view_effect_position) as ViewEffectPosition).invalidate()
                    activity.dispatchEffectState(false)
                } else {
                    for (effectFilter in (activity.findChildView(R.id.vv_media) as VideoView).effectFilters) {
                        activity.historyContents.add(activity.effectContentMap[effectFilter])
                    }
                    activity.resetEditState2()
                    (activity.findChildView(R.id.view_effect_position) as ViewEffectPosition).invalidate()
                }
                // In the "complete" branch currentCompleteFilter was just set to null, so
                // isEffectPro is always cleared there. In the other branch it is cleared only when
                // no pro filters remain.
                if (activity.effectProFilters.size == 0 || activity.currentCompleteFilter == null) {
                    activity.isEffectPro = false
                }
                activity.updatePlaybackState()
                (activity.findChildView(R.id.vv_media) as VideoView).requestRender()
                return
            }
            // Action 5 undoes the most recent time range. If there are no effect filters it does
            // nothing and sends no tracking event.
            if (effectPositionInfo.action == 0x5) {
                if ((activity.findChildView(R.id.vv_media) as VideoView).effectFilters.isEmpty()) {
                    return
                }
                EventTracker.trackEvent("n_delete_effect", activity, null, 0x4)
                var size = (activity.findChildView(R.id.vv_media) as VideoView).effectFilters.size
                // Undo the last time range of the topmost effect that still has one.
                while (true) {
                    // The scan runs from the newest filter toward the oldest. If no filter has a
                    // range, the loop ends at size 0 without any change to the view or the player.
                    val i = size - 0x1
                    if (size <= 0) {
                        return
                    }
                    val effectFilter =
                        (activity.findChildView(R.id.vv_media) as VideoView).effectFilters[i]
                    // The content of every filter visited is appended to history, including
                    // filters skipped because they have no ranges left. A missing map entry
                    // appends null.
                    activity.historyContents.add(activity.effectContentMap[effectFilter])
                    val linkedList: LinkedList<LongArray> = effectFilter.ranges
                    if (linkedList.size > 0) {
                        val pollLast = linkedList.pollLast()!!
                        // The first element of a range is its start time; the player seeks there
                        // after the undo. For example, a start of 5_000_000 divided by 1000 gives
                        // 5000, and with a mediaStartPosition of 1000 the seek target is 4000.
                        val j = pollLast[0] as Long
                        // When a filter's last range is gone, the newest section in the position
                        // view is dropped. Its name is then purged from every name-keyed map.
                        if (linkedList.size == 0) {
                            val poll =
                                (activity.findChildView(R.id.view_effect_position) as ViewEffectPosition).beanEffectPositionSection.pollLast()
                            if (poll != null) {
                                val name = poll.name
                                if (name != null) {
                                    activity.effectProFilters.remove(name)
                                    // Unlike the clear path, this requires both no pro filters and
                                    // no complete filter before isEffectPro is dropped.
                                    if (activity.effectProFilters.size == 0 && activity.currentCompleteFilter == null) {
                                        activity.isEffectPro = false
                                    }
                                    activity.effectRewardFilters.remove(name)
                                    activity.updatePlaybackState()
                                    activity.audioTracks.remove(name)
                                    activity.effectPositionCache.remove(name)
                                    // extraParams maps an effect name to a key of
                                    // effectCacheByPackage. An empty or absent key removes nothing
                                    // from that cache.
                                    val remove = activity.extraParams.remove(name)
                                    if (remove != null && remove.isNotEmpty()) {
                                        activity.effectCacheByPackage.remove(remove)
                                    }
                                }
                            }
                            // The filter being released is still counted here, because its release
                            // is only queued below. A size of 1 therefore means it was the last
                            // effect.
                            if ((activity.findChildView(R.id.vv_media) as VideoView).effectFilters.size == 0x1) {
                                activity.isDynamicContent = false
                                activity.effectEdited = false
                                activity.setEffectsFragmentVisible(false)
                            }
                            (activity.findChildView(R.id.vv_media) as VideoView).queueRunnable(
                                ReleaseLastEffectRunnable(activity),
                            )
                        }
                        (activity.findChildView(R.id.view_effect_position) as ViewEffectPosition).invalidate()
                        val player = activity.player
                        if (player != null) {
                            val position = (j / 0x3e8) -
                                (activity.findChildView(R.id.view_effect_position) as ViewEffectPosition).mediaStartPosition
                            val exoPlayer = player.exoPlayer
                            exoPlayer.seekTo(exoPlayer.currentWindowIndex, position)
                        }
                        // Only one range is undone per delete event.
                        return
                    }
                    size = i
                }
            } else {
                // All remaining actions record the content and mark effects as edited before
                // branching, even if content is null.
                activity.historyContents.add(effectPositionInfo.content)
                activity.fragmentShown = true
                activity.effectEdited = true
                effectPositionInfo.content?.let { beanEffectContent ->
                    val str = beanEffectContent.defaultText
                    activity.isDynamicContent =
                        beanEffectContent.contentSnapshot?.useType == "dynamic"
                    // A name takes this cached path only when it is present in both audioTracks
                    // and effectPositionCache. Otherwise AddFilterTask is handed the name to build
                    // the effect, so both maps must be kept in step.
                    if (activity.audioTracks.containsKey(str) && activity.effectPositionCache.containsKey(
                            str,
                        )
                    ) {
                        activity.setEffectsFragmentVisible(true)
                        val effectFilter2 = activity.audioTracks[str]
                        val beanEffectPosition = activity.effectPositionCache[str]
                        if (effectFilter2 != null && beanEffectPosition != null) {
                            // Move the cached effect and its position to the top of their lists.
                            val linkedList2 =
                                (activity.findChildView(R.id.vv_media) as VideoView).effectFilters
                            val indexOf: Int = linkedList2.indexOf(effectFilter2)
                            if (indexOf != -0x1) {
                                linkedList2.add(linkedList2.removeAt(indexOf))
                            }
                            val linkedList3 =
                                (activity.findChildView(R.id.view_effect_position) as ViewEffectPosition).beanEffectPositionSection
                            val indexOf2: Int = linkedList3.indexOf(beanEffectPosition)
                            if (indexOf2 != -0x1) {
                                linkedList3.add(linkedList3.removeAt(indexOf2))
                            }
                            when (effectPositionInfo.action) {
                                1 -> {
                                    // Action 1 opens a range whose end is Long.MIN_VALUE until
                                    // action 2 closes it.
                                    effectFilter2.ranges.add(longArrayOf(effectPositionInfo.time, Long.MIN_VALUE))
                                }

                                2 -> {
                                    activity.positionHistory.add(0)
                                    val linkedList4 =
                                        effectFilter2.ranges as LinkedList<LongArray>
                                    // Action 2 writes the end into the last range, so it must
                                    // follow an action 1 on the same filter. With no range the
                                    // index is -1 and the access throws.
                                    linkedList4[linkedList4.size - 1][1] = effectPositionInfo.time
                                    (activity.findChildView(R.id.view_effect_position) as ViewEffectPosition).invalidate()
                                    activity.filterUseCacheList.add(
                                        FilterWrapper(
                                            effectFilter2,
                                            beanEffectContent,
                                            true,
                                        ),
                                    )
                                    EventTracker.trackUseOperation("effect", activity.sourceType, activity)
                                    // Every closed range whose content is not lock type 1 counts
                                    // as a paid click.
                                    if (beanEffectContent.lockType != 0x1) {
                                        activity.incrementPaidClickCount()
                                    }
                                }

                                3 -> {
                                    AndroidUtils.logTagged(
                                        msg = "something wrong effect all can't be cached"
                                    )
                                }
                            }
                        }
                        return@let
                    }
                    activity.lifecycleScope.launch(
                        block = AddFilterTask(
                            activity,
                            beanEffectContent,
                            effectPositionInfo,
                            str,
                            null,
                        ),
                    )
                }
            }
        }

        @JvmStatic
        fun handleContentSelected(
            activity: ActivityMediaEdit,
            obj: Any?,
            filterConfig: EffectFilter?,
        ) {
            // Lock flags change only for a BeanEditContent while subStatus2 is 0. The
            // watermark decision below still runs in every case.
            if (BaseConfig.subStatus2 == 0x0 && obj is BeanEditContent) {
                when (obj.type) {
                    "sticker" -> {
                        // Lock types 2 and 3 set hasLockedSticker, and nothing here resets it.
                        // Each such pick also increments the stored pro click count.
                        if (obj.lockType == 0x2 || obj.lockType == 0x3) {
                            activity.hasLockedSticker = true
                            val appInfo = AppInfo
                            appInfo.proItemClickCount = appInfo.proItemClickCount + 0x1
                            activity.reportProContentUse()
                        }
                    }

                    "filter" -> {
                        // This reduces to lockType == 3. Lock type 2 and every other value leave
                        // isBackPressed false.
                        activity.isBackPressed =
                            !(obj.lockType == 0x2 || obj.lockType != 0x3)
                    }

                    "effect" -> {
                        // Lock type 3 registers the effect as pro and type 2 as reward, keyed by
                        // its defaultText. Any other type clears isEffectPro. A null filterConfig
                        // leaves every flag and map unchanged.
                        if (filterConfig != null) {
                            if (obj.lockType != 0x2) {
                                if (obj.lockType != 0x3) {
                                    activity.isEffectPro = false
                                } else {
                                    activity.isEffectPro = true
                                    activity.effectProFilters[obj.defaultText] = filterConfig
                                }
                            } else {
                                activity.isEffectPro = false
                                activity.effectRewardFilters[obj.defaultText] = filterConfig
                            }
                        }
                    }

                    else -> {}
                }
            }
            // The watermark fades only when none of the three lock flags is set. Otherwise the
            // mask animation plays only if there is no sticker.
            if (!activity.isBackPressed && !activity.isEffectPro && !activity.hasLockedSticker) {
                activity.fadeOutWaterMark()
            } else if (!activity.hasSticker()) {
                activity.showMaskAnimation()
            }
        }

        @JvmStatic
        fun refreshEffectState(activity: ActivityMediaEdit) {
            activity.updatePlaybackState()
        }

        @JvmStatic
        fun getEditorTimeline(activity: ActivityMediaEdit): SaveProgressPopup =
            activity.saveProgressPopup()

        @JvmStatic
        fun getEffectBinder(activity: ActivityMediaEdit): WatermarkPopup =
            activity.watermarkPopup()

        @JvmStatic
        fun getVideoEditBinding(activity: ActivityMediaEdit): VideoEditBinding = activity.filterPanelBinding.value

        @JvmStatic
        fun getFilterPanelView(activity: ActivityMediaEdit): View = activity.filterPanelView()

        @JvmStatic
        fun getEffectPanelView(activity: ActivityMediaEdit): View = activity.effectPanelView()

        @JvmStatic fun getVmEvent(activity: ActivityMediaEdit): VMEvent = activity.getEventViewModel()

        @JvmStatic fun applyTabSelection(activity: ActivityMediaEdit, str: String) {
            activity.showToolPanel(str)
        }

        /**
         * Effect filters with no ranges are released and removed. The name-keyed maps are then
         * pruned of entries whose filter is inactive; entries holding null are kept.
         */
        @JvmStatic fun cleanUnusedEffects(activity: ActivityMediaEdit) {
            val iterator =
                (activity.findChildView(R.id.vv_media) as VideoView).effectFilters.iterator()
            while (iterator.hasNext()) {
                val next = iterator.next()
                if (next.ranges.isEmpty()) {
                    next.release()
                    iterator.remove()
                }
            }
            if ((activity.findChildView(R.id.vv_media) as VideoView).effectCompleteFilter != null) {
                val effectCompleteFilter =
                    (activity.findChildView(R.id.vv_media) as VideoView).effectCompleteFilter!!
                if (effectCompleteFilter.ranges.isEmpty()) {
                    effectCompleteFilter.release()
                    (activity.findChildView(R.id.vv_media) as VideoView).effectCompleteFilter =
                        null
                }
                // The current complete filter is reset whenever a complete filter exists, even one
                // that keeps its ranges.
                activity.currentCompleteFilter = null
                (activity.findChildView(R.id.view_effect_position) as ViewEffectPosition?)?.let { viewEffectPosition ->
                    val beanEffectPositionWhole = viewEffectPosition.beanEffectPositionWhole
                    // The whole-video position marker is dropped only when its filter is no longer
                    // active.
                    if (beanEffectPositionWhole != null && !beanEffectPositionWhole.gpuImageFilter.isActive) {
                        (activity.findChildView(R.id.view_effect_position) as ViewEffectPosition?)?.let {
                            it.beanEffectPositionWhole = null
                        }
                    }
                }
            }
            val iterator2 =
                (activity.findChildView(R.id.view_effect_position) as ViewEffectPosition).beanEffectPositionSection.iterator()
            while (iterator2.hasNext()) {
                if (!iterator2.next().gpuImageFilter.isActive) {
                    iterator2.remove()
                }
            }
            val iterator3 = activity.effectProFilters.keys.iterator()
            while (iterator3.hasNext()) {
                val next2 = iterator3.next()
                val effectFilter = activity.effectProFilters[next2]
                if (effectFilter != null && !effectFilter.isActive) {
                    iterator3.remove()
                }
            }
            val iterator4 = activity.effectRewardFilters.keys.iterator()
            while (iterator4.hasNext()) {
                val next3 = iterator4.next()
                val effectFilter2 = activity.effectRewardFilters[next3]
                if (effectFilter2 != null && !effectFilter2.isActive) {
                    iterator4.remove()
                }
            }
            val iterator5 = activity.audioTracks.keys.iterator()
            while (iterator5.hasNext()) {
                val next4 = iterator5.next()
                val effectFilter3 = activity.audioTracks[next4]
                if (effectFilter3 != null && !effectFilter3.isActive) {
                    iterator5.remove()
                    // audioTracks and effectPositionCache are pruned together, which keeps the
                    // pair lookup in handleFilterEvent consistent.
                    activity.effectPositionCache.remove(next4)
                }
            }
            val iterator6 = activity.effectCacheByPackage.keys.iterator()
            while (iterator6.hasNext()) {
                val next5 = iterator6.next()
                val effectFilter4 = activity.effectCacheByPackage[next5]
                if (effectFilter4 != null && !effectFilter4.isActive) {
                    iterator6.remove()
                    activity.effectCacheByPackage.remove(next5)
                }
            }
        }

        @JvmStatic fun refreshVideoView(activity: ActivityMediaEdit) {
            (activity.findChildView(R.id.vv_media) as VideoView).queueRunnable(
                MediaEditCleanupTask(
                    activity,
                ),
            )
            (activity.findChildView(R.id.vv_media) as VideoView).requestRender()
        }

        /**
         * The launched save job is kept in saveJob so it can be referenced after launch.
         */
        @JvmStatic fun initAutoSave(activity: ActivityMediaEdit) {
            activity.saveJob = activity.lifecycleScope.launch {
                SaveMediaCoroutine(activity).save()
            }
        }
    }
}
