/*
 * Drives a horizontal list of effects for a photo or video editor screen, letting the user
 * preview, apply, remove and undo effects and download any that are missing. The media type and
 * time mode come from the fragment arguments. They pick which category list is observed and how a
 * selection behaves: photos and whole mode select on tap, while section mode plays an effect only
 * while a long press is held and stops it when the finger lifts. Selections reach the editor as
 * EffectPositionInfo posted to filterModel and as events posted to eventModel, and playback
 * callbacks keep mediaTime current. Package rows expand and collapse their children in place, with
 * only one package open at a time, and scrolling keeps the category tabs in step with the list.
 */
package com.pelvenia.color.paint.filto.fragment

import android.content.res.Resources
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.listener.OnItemLongClickListener
import com.pelvenia.color.paint.filto.adapter.AdapterEffect
import com.pelvenia.color.paint.filto.animtor.FiltoDefaultListAnimator
import com.pelvenia.color.paint.filto.bean.BeanEditContent
import com.pelvenia.color.paint.filto.view.ViewFilterDownLoad
import com.pelvenia.color.paint.filto.viewmodel.VMFilter
import com.pelvenia.color.paint.filto.viewmodel.VMPackage
import com.video.editor.filto.R
import app.analytics.EventTracker
import app.util.FileUtils
import app.editor.listener.MediaEditorHost
import app.sync.ApiHolder
import app.analytics2.AndroidUtils
import app.popup.LongPressHintPopup
import app.editor.loader.EffectSubAdapterFactory
import app.editor.loader.EffectTabLoader
import com.pelvenia.color.paint.filto.bean.BeanCategoryItem
import unnamed.EffectSubFlagLookup
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.awaitResponse
import java.io.File

/**
 * Acts as the click listener for the buttons registered in refreshButtons, and implements the item
 * click and long-click callbacks for the list.
 */
class FragEffectSub(layoutId: Int = R.layout.frag_effect_sub) : FragBase(layoutId), OnItemClickListener,
    OnItemLongClickListener, View.OnClickListener {
    private var effectPlaying = false        //当前是否正在编辑特效(播放特效视频中)
    private var effectStarted = false        //当前是否开始预览特效
    /**
     * True while onTick may update mediaTime; onTimeChanged clears it and onLoadData sets it
     * again.
     */
    private var mediaPlaying = true
    private var selectionLocked = false     //是否锁定选中特效
    private var touchReleased = false       //手指是否抬起(用于特效播放开关)
    internal var wasHidden = false
    /**
     * Package node whose children are currently inserted in the list, or null when none is open;
     * it is kept together with expandedPosition.
     */
    private var expandedContent: BeanEditContent? = null
    /**
     * Item being previewed by a long press in section mode; stopEffect clears its selection mark
     * and onLoadData reports it with code 2.
     */
    private var pendingContent: BeanEditContent? = null
    /**
     * Selection as of the last commitPending in complete mode, restored by applyPending.
     */
    internal var lastSelectedContent: BeanEditContent? = null
    /**
     * Item currently marked selected in photo or whole mode; hiding the remove button through
     * onVisibilityChanged(false) clears it.
     */
    internal var selectedContent: BeanEditContent? = null

    /**
     * False while the list is dragged or settling; locateEffectByLink also forces it false while
     * it scrolls and clicks.
     */
    internal var scrollIdle = true
    private var lastScrollTime: Long = 0
    /**
     * Playback position sent in every EffectPositionInfo this class posts with a time; values at
     * or below 35000 are stored as 0.
     */
    private var mediaTime: Long = 0
    /**
     * Adapter position where expandedContent's children start, or -1 when nothing is expanded.
     */
    private var expandedPosition = -1
    internal var allowClick = true
    /**
     * Set by expanding or collapsing so that the next onScrolled, caused by the data change, skips
     * the tab sync once.
     */
    private var ignoreScroll = false
    /**
     * Shared with the activity through its ViewModelProvider; null when the fragment has no
     * activity, in which case no category list is observed.
     */
    internal val packageModel: VMPackage? by lazy {
        activity?.let { ViewModelProvider(it).get(VMPackage::class.java) }
    }
    /**
     * Read from the required arguments; requireArguments throws if the fragment was created
     * without any.
     */
    internal val mediaType by lazy { requireArguments().getString("media_type") }
    internal val timeMode by lazy { requireArguments().getString("time_mode") }
    internal val extraLazy = lazy(EffectSubFlagLookup(0, this))
    /**
     * Built on first use by EffectSubAdapterFactory; every list operation in this class reads and
     * edits its data directly.
     */
    internal val adapter: AdapterEffect by lazy(EffectSubAdapterFactory(this))
    private val layoutManager by lazy {
        LinearLayoutManager(requireActivity(), LinearLayoutManager.HORIZONTAL, false)
    }
    /**
     * Null without a context, so every popup call is skipped in that case.
     */
    private val popup: LongPressHintPopup? by lazy {
        context?.let { LongPressHintPopup(it) }
    }
    private val listAnimator by lazy {
        FiltoDefaultListAnimator()
    }

    // 非片段模式（整体模式）
    private val isWholeMode: Boolean
        get() = timeMode != "section"

    /**
     * Selects an item once the host is ready. A host that is not a MediaEditorHost does not block,
     * because the safe call gives null, not false. In photo or whole mode the selection is
     * exclusive and sticky: the previous item is cleared, the new one is marked and code 3 is
     * posted with mediaTime. In section mode it falls through to the long-press preview path.
     */
    private fun selectEffect(content: BeanEditContent) {
        if ((activity as? MediaEditorHost)?.isReady() == false) {
            return
        }
        if (mediaType == "photo" || isWholeMode) {
            // 取消之前的选中状态
            val last = selectedContent
            if (last != null && last != content) {
                last.isSelect = false
            }
            // onItemLongClick ignores long presses while this is set; only stopEffect clears it.
            selectionLocked = true
            //                修改选中状态
            content.isSelect = true
            //选中同步数据
            selectedContent = content
            //埋点
            trackEffectSelect(content)
            filterModel?.positionInfo?.postValue(
                VMFilter.EffectPositionInfo(
                    content,
                    3,
                    mediaTime,
                    timeMode
                )
            )
            // Redraws every row, because both the old item and the new item change state.
            adapter.notifyDataSetChanged()
        } else {
            //视频片段模式逻辑
            applySelectedEffect(content)
        }
    }

    /**
     * Starts a section preview for the pressed item. If the finger has already lifted, for example
     * when a long-press download finishes after release, it only clears the pending item's mark
     * and returns, so nothing plays without a held press. Otherwise it sets effectPlaying and
     * effectStarted, posts event_effect_begin and posts code 1. The touch listener and stopEffect
     * end the preview on release.
     */
    private fun applySelectedEffect(content: BeanEditContent) {
        if (touchReleased) {
            // pendingContent is still the previous preview item here, not content.
            pendingContent?.isSelect = false
            return
        }
        effectPlaying = true
        effectStarted = true
        eventModel?.postEvent(null, "event_effect_begin")
        pendingContent = content
        content.isSelect = true
        adapter.notifyDataSetChanged()
        trackEffectSelect(content)
        filterModel?.positionInfo?.postValue(
            VMFilter.EffectPositionInfo(
                content,
                1,
                mediaTime,
                timeMode
            )
        )
    }

    /**
     * Reports the chosen item with a dynamic or static status taken from its snapshot useType, and
     * free as lockType equal to 1; it is skipped without a context.
     */
    private fun trackEffectSelect(content: BeanEditContent) {
        context?.let {
            EventTracker.trackEvent(
                "n_click_effect",
                it,
                "content_status", if (content.contentSnapshot?.useType == "dynamic") {
                    "dynamic"
                } else {
                    "static"
                },
                "name", content.defaultText,
                "package_name",
                content.packageName ?: "",
                "source", mediaType,
                "free", content.lockType == 1
            )
        }
    }

    private fun trackClickType(type: String) {
        context?.let {
            EventTracker.trackEvent("click_effect_type", it, "type", type)
        }
    }

    /**
     * The remove button's alpha doubles as its enabled state: onClick ignores taps unless the
     * alpha is exactly 1. Hiding the button also drops the current selection.
     */
    override fun onVisibilityChanged(visible: Boolean) {
        if (visible) {
            iv_effect_remove.alpha = 1f
        } else {
            iv_effect_remove.alpha = 0.4f
            selectedContent?.isSelect = false
            selectedContent = null
            adapter.notifyDataSetChanged()
        }
    }

    override fun initData() {
        // Setup runs in a coroutine on the lifecycle scope, so it is cancelled together with that
        // scope.
        lifecycleScope.launch {
            refreshButtons()
            rl_effect_sub.itemAnimator = listAnimator
            rl_effect_sub.adapter = adapter
            rl_effect_sub.layoutManager = layoutManager
            // First scroll listener: it tracks whether the list is idle and keeps the category tab
            // matched to the first visible row.
            rl_effect_sub.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    when (newState) {
                        RecyclerView.SCROLL_STATE_IDLE -> scrollIdle = true
                        RecyclerView.SCROLL_STATE_DRAGGING, RecyclerView.SCROLL_STATE_SETTLING -> scrollIdle =
                            false
                    }
                }

                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    // Consumes the one scroll notification that follows an expand or collapse.
                    if (ignoreScroll) {
                        ignoreScroll = false
                        return
                    }
                    // Example: after a sync at 1000 ms, a call at 1010 is dropped, while one at
                    // 1016 syncs and becomes the new mark.
                    val currentTime = System.currentTimeMillis()
                    // 防抖，滑动频繁更新UI过多造成卡顿
                    if (currentTime - lastScrollTime < 16) {
                        return
                    }
                    lastScrollTime = System.currentTimeMillis()
                    syncTabWithList()
                }
            })
            // Video in any mode other than section observes proCategoryItems, video in section
            // mode observes rewardCategoryItems, and photo or any other media type observes
            // shareCategoryItems; each update goes through onDataReady.
            if (mediaType == "video") {//视频时
                if (timeMode != "section") {
                    packageModel?.proCategoryItems?.observe(this@FragEffectSub, Observer { onDataReady(it) })
                } else {
                    packageModel?.rewardCategoryItems?.observe(this@FragEffectSub, Observer { onDataReady(it) })
                }
            } else {//图片时
                packageModel?.shareCategoryItems?.observe(this@FragEffectSub, Observer { onDataReady(it) })
            }
            // Second scroll listener: any scroll dismisses the long-press hint popup.
            rl_effect_sub.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    popup?.dismiss()
                }
            })
            // While an effect preview plays, the list intercepts the gesture, so rows stop
            // receiving it and the release reaches onTouchEvent here.
            rl_effect_sub.addOnItemTouchListener(object : RecyclerView.SimpleOnItemTouchListener() {
                override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
                    // The value is read before stopEffect runs, so the release that stops a
                    // preview is still intercepted.
                    val inter = effectPlaying
                    // Masking with 0xff gives the action without pointer index bits. Any release
                    // marks the finger as lifted, so a download that finishes later does not start
                    // a preview.
                    if ((e.action and 0xff) == MotionEvent.ACTION_UP) {
                        touchReleased = true
                    }
                    if (effectPlaying && (e.action and 0xff) == MotionEvent.ACTION_UP) {
                        stopEffect()
                    }
                    return inter
                }

                // Both release and cancel end the preview, so it never keeps playing after the
                // gesture ends.
                override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {
                    when (e.action and 0xff) {
                        MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                            touchReleased = true
                            stopEffect()
                        }
                    }
                }
            })
        }
    }

    /**
     * Clicks the expand/collapse flag of the first item whose virtualNodeType is 1, but only when
     * that row currently has a view; otherwise nothing happens.
     */
    override fun onPaused() {
        val index = adapter.data.indexOfFirst { it.virtualNodeType == 1 }
        if (index != -1)
            adapter.getViewByPosition(index, R.id.fl_expand_collapse_flag)?.performClick()
    }

    /**
     * Clicks the node container of the first row, if that row has a view.
     */
    override fun onResumed() {
        adapter.getViewByPosition(0, R.id.rl_effect_node_container)?.performClick()
    }

    /**
     * Freezes mediaTime at the given time, ends any running preview and posts event_media_seek
     * with 0. mediaPlaying stays false, so onTick leaves mediaTime alone until onLoadData runs.
     */
    override fun onTimeChanged(time: Long) {
        AndroidUtils.logTagged(msg = "onMediaEnd")
        mediaPlaying = false
        mediaTime = time
        //媒体播放结束时 结束特效播放
        stopEffect()
        eventModel?.postEvent(0L, "event_media_seek")
    }

    /**
     * Resumes mediaTime tracking. If a preview was started since the last call, it posts code 2
     * for pendingContent once and clears effectStarted.
     */
    override fun onLoadData() {
        AndroidUtils.logTagged(msg = "onMediaPause")
        mediaPlaying = true
        if (effectStarted) {
            effectStarted = false
            filterModel?.positionInfo?.postValue(
                VMFilter.EffectPositionInfo(
                    pendingContent, 2, mediaTime, timeMode
                )
            )
        }
    }

    /**
     * Updates only while mediaPlaying is true; for example, 20000 stores 0 and 40000 stores 40000.
     */
    override fun onTick(time: Long) {
        //更新当前媒体播放时间
        if (mediaPlaying) {
            mediaTime = time
            if (time <= 35000) {
                mediaTime = 0L
            }
        }
    }

    /**
     * Complete mode only: reverts to the selection recorded by commitPending, marking the old item
     * again and unmarking the new one.
     */
    override fun applyPending() {
        if (timeMode == "complete" && selectedContent != lastSelectedContent) {
            lastSelectedContent?.isSelect = true
            selectedContent?.isSelect = false
            adapter.notifyDataSetChanged()
            selectedContent = lastSelectedContent
        }
    }

    /**
     * Complete mode only: records the current selection as the one applyPending returns to, so an
     * applyPending right after it changes nothing.
     */
    override fun commitPending() {
        if (timeMode == "complete") {
            lastSelectedContent = selectedContent
        }
    }

    /**
     * Does nothing unless a preview is playing, so repeated release events only log. Otherwise it
     * unmarks pendingContent, unlocks long presses and posts event_pause_media; pendingContent
     * itself stays set for onLoadData.
     */
    private fun stopEffect() {
        AndroidUtils.logTagged(msg = "stopCurEffect")
        if (effectPlaying) {
            pendingContent?.isSelect = false
            adapter.notifyDataSetChanged()
            effectPlaying = false
            selectionLocked = false
            eventModel?.postEvent(null, "event_pause_media")
        }
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.iv_undo -> {
                context?.let { it1 -> EventTracker.trackEvent("click_effect_erase", it1) }
                // Undo posts code 5 with no item and time 0.
                filterModel?.positionInfo?.postValue(
                    VMFilter.EffectPositionInfo(
                        null, 5, 0, timeMode
                    )
                )
            }
            R.id.iv_effect_remove -> {
                // An alpha below 1 marks the button as disabled; refreshButtons and
                // onVisibilityChanged set it.
                if (iv_effect_remove.alpha != 1f) return
                context?.let {
                    EventTracker.trackEvent(
                        "click_content_cancel", it, "function", "effect", "source", mediaType
                    )
                }
                // Remove posts code 4 with time 0; complete mode passes the selected item and
                // other modes pass null.
                filterModel?.positionInfo?.postValue(
                    VMFilter.EffectPositionInfo(
                        if (timeMode == "complete") selectedContent else null,
                        4,
                        0,
                        timeMode
                    )
                )
            }
            R.id.iv_effect_section -> {
                // Switching mode goes through the parent FragEffect; nothing happens if the parent
                // is of another type.
                trackClickType("part")
                (parentFragment as? FragEffect)?.showSubFragment("section")
            }
            R.id.iv_effect_whole -> {
                trackClickType("all")
                (parentFragment as? FragEffect)?.showSubFragment("complete")
            }

        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Hiding only sets wasHidden. Showing again reads the host position so the next effect starts
     * at the current playback time; -1 from the host is ignored, and positions up to 35000 become
     * 0, as in onTick.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) {
            wasHidden = true
        } else {
            val host = activity
            //切换到特效时获取最新的媒体进度
            if (host is MediaEditorHost) {
                val time = host.getPosition()
                if (time != -1L) {
                    mediaTime = time
                    if (time <= 35000) {
                        mediaTime = 0L
                    }
                }
            }
        }
    }

    /**
     * Dispatches taps by itemType: 0 is an effect, 1 expands its package and 2 collapses it.
     * timeMode is copied onto the item first so that later steps see the mode. Items that are not
     * BeanEditContent are ignored.
     */
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val content = adapter.getItemOrNull(position)
        if (content !is BeanEditContent) return
        content.timeMode = timeMode
        when (content.itemType) {
            0 -> {
                // A visible settings overlay on the row turns the tap into opening the intensity
                // settings instead of selecting the item.
                if (view.findViewById<View>(R.id.fl_node_child_setting).isShown) {
                    context?.let {
                        EventTracker.trackEvent(
                            "n_intensity_page", it,
                            "name", content.defaultText,
                            "package_name", content.packageName ?: "",
                            "free", content.lockType == 1,
                            "source", mediaType
                        )
                    }
                    eventModel?.postEvent(content.defaultText, "event_filter_setting_show")
                    return
                }
                // Tapping the already selected item again does nothing.
                if (content.isSelect) return
                if (AndroidUtils.isFilterReady(content)) {
                    filterModel?.enabled?.value = false
                    // In video section mode a tap only shows the long-press hint; selecting there
                    // needs a held press.
                    if (mediaType != "photo" && !isWholeMode)
                        showPopup(view)
                    else
                        selectEffect(content)
                } else {
                    // Missing resources are downloaded first; passing false means a successful
                    // download shows the hint in section mode, or selects the item in whole or
                    // photo mode.
                    downloadAndSelect(false, content, view, position)
                }
            }
            1 -> {
                context?.let {
                    EventTracker.trackEvent(
                        "click_package_more", it, "function", "effect",
                        "source", mediaType, "package_name", content.packageName ?: ""
                    )
                }
                expandChildren(position, content)
            }
            2 -> {
                collapseChildren(position, content)
            }
        }
    }

    /**
     * Unlike onItemClick, this dispatches on virtualNodeType. It returns false, leaving the press
     * unconsumed, while a selection is locked or in whole mode, and consumes the press otherwise.
     * Resetting touchReleased here lets the following release stop the preview this press starts.
     */
    override fun onItemLongClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int): Boolean {
        if (selectionLocked) return false
        touchReleased = false
        val content = adapter.getItemOrNull(position)
        if (content !is BeanEditContent) return true

        content.timeMode = timeMode
        when (content.virtualNodeType) {
            0 -> {
                if (isWholeMode) {
                    return false
                }
                if (AndroidUtils.isFilterReady(content)) {
                    applySelectedEffect(content)
                } else {
                    // Passing true makes a successful download go to selectEffect, which starts
                    // the preview only if the finger is still down.
                    downloadAndSelect(true, content, view, position)
                }
            }
            1 -> {
                context?.let {
                    EventTracker.trackEvent(
                        "click_package_more", it, "function", "effect",
                        "source", mediaType, "package_name", content.packageName ?: ""
                    )
                }
                expandChildren(position, content)
            }
            2 -> {
                collapseChildren(position, content)
            }
        }
        return true
    }

    /**
     * Fetches and unpacks an effect's resources on the IO dispatcher, then continues on the
     * lifecycle scope. A visible progress view means a download for this row is already running,
     * so the call returns. runCatching catches any exception, logs it and counts it as a failure,
     * including a null resource for a remote item.
     */
    private fun downloadAndSelect(
        selectAfter: Boolean,
        content: BeanEditContent,
        view: View,
        position: Int
    ) {
        val downLoadView = view.findViewById<ViewFilterDownLoad>(R.id.view_effect_download_progress)
        if (downLoadView.visibility == View.VISIBLE) {
            return
        }
        lifecycleScope.launch {
            val download = view.findViewById<ImageView>(R.id.iv_download)
            downLoadView.progress = 0f
            downLoadView.visibility = View.VISIBLE
            download.visibility = View.GONE
            val success = withContext(Dispatchers.IO) {
                val result = runCatching {
                    // Local items copy the asset named by the snapshot resource out of local_new
                    // and unzip it; an empty path counts as a failure.
                    if (content.isLocalRes) {
                        val path = FileUtils.copyAssetToFiles(
                            "local_new",
                            content.contentSnapshot?.resource
                        )
                        if (path.isNotEmpty()) {
                            FileUtils.unzipTo(File(path), AndroidUtils.getResourceDir(content))
                        } else {
                            false
                        }
                    } else {
                        // Remote items stream the body to a cache file named after defaultText.
                        // Progress is written onto the item and, posted to the UI thread, onto the
                        // progress view.
                        val call = ApiHolder.api.downloadStreamWithTimeout(content.contentSnapshot?.resource!!)
                        val responseBody = call.awaitResponse().body()
                        val effectContext = context
                        // With no body, or with the fragment detached, the body is closed and the
                        // download fails.
                        if (responseBody == null || effectContext == null) {
                            responseBody?.close()
                            false
                        } else {
                            val filePath =
                                effectContext.cacheDir.absolutePath + File.separator + content.defaultText
                            val file = File(filePath)
                            val written = FileUtils.writeResponseBody(file, responseBody) { progress: Float ->
                                content.progress = progress
                                downLoadView.post { downLoadView.progress = progress }
                            }
                            if (written) {
                                FileUtils.unzipTo(file, AndroidUtils.getResourceDir(content))
                            } else {
                                false
                            }
                        }
                    }
                }
                result.exceptionOrNull()?.let {
                    AndroidUtils.logTagged(msg = "downLoadEffect Error" + it.message)
                }
                result.getOrDefault(false)
            }
            // Back on the lifecycle scope, the progress view is hidden whatever the outcome.
            downLoadView.visibility = View.GONE
            filterModel?.enabled?.value = false
            if (success) {
                content.downLoadFailed = false
                // A tap (selectAfter false) in section mode only shows the hint, and only while
                // the fragment is visible; a long press, or whole mode, selects the item.
                if (!selectAfter && !isWholeMode) {
                    if (isVisible)
                        showPopup(view)
                } else {
                    selectEffect(content)
                }
            } else {
                context?.let {
                    Toast.makeText(
                        it, R.string.download_error_toast,
                        Toast.LENGTH_SHORT
                    ).show()
                }
                // On failure the download icon comes back with the failure image and the item is
                // flagged as failed.
                download.visibility = View.VISIBLE
                download.setImageResource(R.drawable.filto_android100_76)
                content.downLoadFailed = true

            }
        }
    }

    /**
     * Shows the hint only if it is not already showing, places it at the row's on-screen x and y
     * over the list container, and dismisses it after 1000 ms.
     */
    private fun showPopup(view: View) {
        if (popup?.isShowing == true) {
            return
        }
        context?.let {
            val xandy = IntArray(2)
            view.getLocationOnScreen(xandy)
            val px = it.resources.displayMetrics.heightPixels
            val x = xandy[0]
            val offset = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 114f, Resources.getSystem().displayMetrics
            ).toInt()
            popup?.showAboveAnchor(
                rl_frag_effect_sub_container,
                x,
                xandy[1]
            )
            mainHandler.postDelayed({
                popup?.dismiss()
            }, 1000)
        }
    }

    /**
     * Collapses a package whose node sits at position, right after its children, and returns how
     * many rows were removed. Example: a node at 8 with 3 children removes rows 5 to 7, the node
     * moves back to 5, and rows 5 to 8 are refreshed. removeAll drops every data element equal to
     * any of the children.
     */
    private fun collapseChildren(position: Int, content: BeanEditContent): Int {
        ignoreScroll = true
        content.virtualNodeType = 1

        val children = content.virtualChildNode
        if (children != null) {
            adapter.data.removeAll(children)
            adapter.notifyItemRangeRemoved(position - children.size, children.size)
            adapter.notifyItemRangeChanged(position - children.size, children.size + 1)
        }
        expandedContent = null
        expandedPosition = -1
        return children?.size ?: 0
    }

    //展开子项
    private fun expandChildren(position: Int, content: BeanEditContent) {
        // Children are inserted before the package node, so the node moves to position plus the
        // child count, and expandedPosition records where the children start. Example: a package
        // at 5 with 3 children fills rows 5 to 7, and the node moves to 8.
        var newPosition = position
        ignoreScroll = true
        content.virtualNodeType = 2

        //如果已经展开其他包，要判断展开的子项要不要折叠下移
        if (expandedContent != null && expandedPosition != -1) {
            // Collapsing an open package that lies before this one moves this node up by that
            // package's child count. Example: with children open at 5 to 7, a tap on row 10
            // collapses them, and the new children go in at 7.
            val needSlip = position > expandedPosition
            // The open package's node is found at its child start plus its child count.
            val childLoseSize = collapseChildren(
                expandedPosition + (expandedContent!!.virtualChildNode?.size ?: 0),
                expandedContent!!
            )
            if (needSlip) {
                newPosition -= childLoseSize
            }
        }
        val children = content.virtualChildNode
        if (children != null) {
            adapter.data.addAll(newPosition, children)
            adapter.notifyItemRangeInserted(newPosition, children.size)
            // The range covers the inserted children plus the node they pushed down.
            adapter.notifyItemRangeChanged(newPosition, children.size + 1)
        }

        //取消原来已展开的子项
        if (expandedContent != null && expandedPosition != -1) {
            collapseChildren(expandedPosition, expandedContent!!)
        }

        //记录当前展开项
        expandedContent = content
        expandedPosition = newPosition
    }


    //根据链接定位并点击指定特效
    suspend fun locateEffectByLink(
        value: String?,
        type: String?
    ) {
        // Finds the row a link names and clicks it. Type package matches a plain effect row by
        // businessPackageId; any other type matches a snapshot id, either on a plain row or inside
        // a collapsed package. It returns early when the fragment is hidden or the context is not
        // a MediaEditorHost; clickIndex staying at -1 means no match.
        var clickIndex = -1
        var expandIndex = -1
        if (!isVisible) {
            return
        }
        AndroidUtils.logTagged(msg = "effect home link -> type : $type  id : $value")
        if (context !is MediaEditorHost) return
        //查找位置
        withContext(Dispatchers.IO) {
            val data = adapter.data
            if (type == "package") {
                for (index in data.indices) {
                    val content = data[index]
                    if (content.virtualNodeType == 0 &&
                        content.businessPackageId == value
                    ) {
                        clickIndex = index
                        break
                    }
                }
            } else {
                search@ for (index in data.indices) {
                    val content = data[index]
                    if (content.virtualNodeType == 0) {
                        if (content.contentSnapshot?.id == value) {
                            clickIndex = index
                            break
                        }
                    } else if (content.virtualNodeType == 1) {
                        val children = content.virtualChildNode ?: continue
                        for (childIndex in children.indices) {
                            if (children[childIndex].contentSnapshot?.id == value) {
                                expandIndex = index
                                // Once the package is expanded, child i lands at the package's old
                                // index plus i; for a package at 4, child 2 becomes row 6.
                                clickIndex = index + childIndex
                                break@search
                            }
                        }
                    }
                }
            }
        }

        // On the main thread, the package is expanded if needed. After 300 ms the list scrolls the
        // target into view, offset by filter_content_width. After another 300 ms the tabs are
        // synced and the row is clicked.
        withContext(Dispatchers.Main) {
            AndroidUtils.logTagged(msg = "effect expand:$expandIndex\nclick:$clickIndex")
            if (clickIndex != -1) {
                if (expandIndex != -1) {
                    //主动展开
                    val content = adapter.data[expandIndex]
                    expandChildren(expandIndex, content)
                }
                mainHandler.postDelayed({
                    // The list is marked busy while this scripted scroll runs and released before
                    // the click.
                    scrollIdle = false
                    //偏移目标位置 先滚动到指定位置
                    val manager = rl_effect_sub.layoutManager
                    if (manager is LinearLayoutManager) {
                        manager.scrollToPositionWithOffset(
                            clickIndex,
                            context?.resources?.getDimension(R.dimen.filter_content_width)?.toInt() ?: 0
                        )
                    }
                    //再点击指定数据
                    rl_effect_sub.postDelayed({
                        syncTabWithList()
                        //滚动不空闲解除
                        scrollIdle = true
                        //点击position指定Effect
                        val itemView = adapter.getViewByPosition(
                            clickIndex,
                            R.id.rl_effect_node_container
                        )
                        // The click is skipped if the fragment was hidden in the meantime or the
                        // row has no view.
                        if (isVisible && itemView != null) {
                            itemView.performClick()
                        }
                    }, 300)
                }, 300)
            }
        }
    }


    //列表滚动时同步选中分类Tab
    private fun syncTabWithList() {
        //得到当前选中TabItem
        val index = tl_effect_title.selectedTabPosition
        //得到layoutManager
        val manager = rl_effect_sub.layoutManager
        if (manager is LinearLayoutManager) {
            val firstVisibleItemPosition = manager.findFirstVisibleItemPosition()
            val item = adapter.getItemOrNull(firstVisibleItemPosition)
            if (item is BeanEditContent) {
                val categoryIndex = item.categoryIndex
                // Items without a category carry -1 and leave the tab alone; the tab is selected
                // only when it differs from the current one.
                if (categoryIndex != -1 && categoryIndex != index) {
                    tl_effect_title.selectTab(tl_effect_title.getTabAt(categoryIndex))
                }
            }
        }
    }

    /**
     * Resets the bottom buttons for the current mode: undo is hidden, remove is disabled, and the
     * selection is cleared through onVisibilityChanged.
     */
    private fun refreshButtons() {
        iv_undo.visibility = View.GONE
        iv_effect_remove.alpha = 0.4f
        onVisibilityChanged(false)
        if (timeMode == "complete") {
            iv_effect_whole.isSelected = true
            iv_effect_section.isSelected = false
            // Only the other mode's button gets a listener, so tapping the current mode does
            // nothing.
            iv_effect_section.setOnClickListener(this)
        } else {
            iv_effect_whole.isSelected = false
            iv_effect_section.isSelected = true
            iv_effect_whole.setOnClickListener(this)
        }
        iv_effect_remove.setOnClickListener(this)
        iv_undo.setOnClickListener(this)
        // Photos hide the mode switch and the description; whole-mode and section-mode video show
        // different hints.
        if (mediaType == "photo") {
            iv_effect_section.visibility = View.GONE
            iv_effect_whole.visibility = View.GONE
            tv_effect_des.visibility = View.GONE
        } else if (timeMode != "section") {
            tv_effect_des.setText(R.string.effect_whole)
        } else {
            tv_effect_des.setText(R.string.effect_hint_v2)
        }
    }

    /**
     * Each category update starts a new EffectTabLoader run on the lifecycle scope.
     */
    private fun onDataReady(items: List<BeanCategoryItem>) {
        lifecycleScope.launch {
            EffectTabLoader(this@FragEffectSub, items).load()
        }
    }
}
