/*
 * Runs the effect list panel of a media editor. It loads category items into a RecyclerView
 * through EffectLoader, lets the user pick effects by tap or long press, and reports each choice
 * to the filter view model as an EffectPositionInfo carrying a numeric action code. When timeMode
 * is anything other than "section", a tap selects one effect for the whole media. In "section"
 * mode a long press starts an effect that lasts only while the finger stays down, and an item
 * touch listener stops it on release. Package rows insert their children just before the parent
 * row, and expandChildren first collapses any group already open. Player callbacks keep mediaTime
 * current and finish the begin/stop cycle of a section effect.
 */
package com.pelvenia.color.paint.filto.fragment

import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.analytics.EventTracker
import app.analytics2.AndroidUtils
import app.editor.listener.MediaEditorHost
import app.editor.loader.EffectAdapterFactory
import app.editor.loader.DefaultAnimatorFactory
import app.editor.loader.EffectLayoutManagerFactory
import app.editor.loader.EffectLoader
import app.editor.loader.EffectViewFactory
import app.editor.loader.EffectPackageViewModelProvider
import app.popup.LongPressHintPopup
import app.sync.ApiHolder
import app.util.FileUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.listener.OnItemLongClickListener
import com.pelvenia.color.paint.filto.adapter.AdapterEffect
import com.pelvenia.color.paint.filto.bean.BeanCategoryItem
import com.pelvenia.color.paint.filto.bean.BeanEditContent
import com.pelvenia.color.paint.filto.view.ViewFilterDownLoad
import com.pelvenia.color.paint.filto.viewmodel.VMFilter
import com.pelvenia.color.paint.filto.viewmodel.VMPackage
import com.google.android.material.tabs.TabLayout
import com.video.editor.filto.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import me.grantland.widget.AutofitTextView
import retrofit2.awaitResponse
import unnamed.FragEffectAllArgReader
import unnamed.FragEffectAllFlagReader
import java.io.File

class FragEffectAll(
    layoutId: Int = R.layout.frag_effect_sub
):FragBase(layoutId) , OnItemClickListener,
    OnItemLongClickListener, View.OnClickListener {
    /**
     * Read once through timeModeLazy. Every mode check below compares against "section" or
     * "complete".
     */
    val timeMode: String
        get() = timeModeLazy.value

    override fun releaseViews() {

    }

    val mediaType: String
        get() = mediaTypeLazy.value
    /**
     * True for any timeMode other than "section". applyPending, commitPending and the remove
     * action instead require exactly "complete", so an unexpected mode value counts as whole mode
     * here but not there.
     */
    val isCompleteMode: Boolean
        get() = timeMode != "section"


    private val layoutManagerLazy = lazy(EffectLayoutManagerFactory(this))
    private val animatorLazy = lazy(DefaultAnimatorFactory)
    private val adapterLazy = lazy(EffectAdapterFactory(this))
    private val vmPackageLazy = lazy(EffectPackageViewModelProvider(this))
    /**
     * Internal so EffectLoader and the other factories taking this fragment can read it.
     */
    internal val categoryLazy = lazy(FragEffectAllFlagReader(0,this))

    private val timeModeLazy = lazy (FragEffectAllArgReader(2,this))
    private val mediaTypeLazy = lazy (FragEffectAllArgReader(1,this))
    private val popupLazy = lazy (EffectViewFactory(this))

    /**
     * Playback position last taken from onTick, onTimeChanged or onHiddenChanged. It is sent with
     * every select or begin message.
     */
    private var mediaTime = 0L
    /**
     * True from applyContent until stopCurrentEffect. While true, the item touch listener
     * intercepts the gesture so the finger release can end the effect.
     */
    private var effectPlaying = false
    internal var hiddenFlag = false
    private val effectPopup: LongPressHintPopup?
        get() = popupLazy.value

    /**
     * selectedWhole is the whole-mode effect currently highlighted. savedWhole is the one last
     * committed by commitPending; applyPending rolls the highlight back to it.
     */
    internal var selectedWhole: BeanEditContent? = null
    internal var savedWhole: BeanEditContent? = null
    /**
     * Moves the isSelect flag from the current pick back to the committed one. For example, if A
     * was committed and B is now picked, A gets isSelect = true and B gets false. Nothing happens
     * when both refer to the same item or outside "complete" mode.
     */
    override fun applyPending() {
        if (timeMode != "complete") return

        if (selectedWhole != savedWhole) {
            savedWhole?.isSelect = true
            selectedWhole?.isSelect = false
            effectAdapter.notifyDataSetChanged()
            selectedWhole = savedWhole
        }
    }

    /**
     * Snapshots the current whole-mode pick so a later applyPending can return to it.
     */
    override fun commitPending() {
        if (timeMode != "complete") return
        savedWhole = selectedWhole
    }

    val effectAdapter: AdapterEffect by adapterLazy
    /**
     * The section effect being held. stopCurrentEffect clears its highlight, and onLoadData
     * resends it with code 2.
     */
    private var selectedSection: BeanEditContent? = null
    /**
     * Set when a section effect begins. onLoadData consumes it once to post the follow-up message.
     */
    private var playRequested = false
    /**
     * True while a selection is active. onItemLongClick ignores long presses while it is set, and
     * stopCurrentEffect clears it.
     */
    private var selectMode = false
    /**
     * Set on finger up and cleared at each long press. If an effect becomes ready after the finger
     * has lifted, such as after a download, it is not started.
     */
    private var touchReleased = false


    /**
     * The package row whose children are shown, and the index where those children begin. The
     * children sit before the parent, so the parent itself is at expandedPosition plus the child
     * count. Both are -1/null when nothing is open.
     */
    private var expandedParent: BeanEditContent? = null
    private var expandedPosition = -1
    /**
     * Set by expand/collapse so the next onScrolled, caused by the data change and not by the
     * user, skips the tab sync once.
     */
    private var skipScroll = false
    /**
     * Used to throttle tab syncing to at most once per 16 ms of scroll callbacks.
     */
    private var lastScrollTime = 0L

    /**
     * Keeps the category tab in step with the list. It takes the first visible row's categoryIndex
     * and selects that tab. It returns early when the row has no category (-1), when the tab is
     * already selected, or when the layout manager is not linear.
     */
    private fun syncTabWithScroll() {
        val tabLayout = requireView().findViewById<TabLayout>(R.id.tl_effect_title)
        val currentTabPos = tabLayout.selectedTabPosition

        val recyclerView = requireView().findViewById<RecyclerView>(R.id.rl_effect_sub)
        val layoutManager = recyclerView.layoutManager as? LinearLayoutManager ?: return

        val firstVisible = layoutManager.findFirstVisibleItemPosition()
        val item = effectAdapter.getItemOrNull(firstVisible) as? BeanEditContent ?: return
        val targetTabPos = item.categoryIndex

        if (targetTabPos == -1) return
        if (targetTabPos == currentTabPos) return

        requireView().findViewById<TabLayout>(R.id.tl_effect_title).selectTab(
            requireView().findViewById<TabLayout>(R.id.tl_effect_title).getTabAt(targetTabPos)
        )
    }

    /**
     * False while the list is dragging or settling, or while locateEffect is performing its
     * programmatic scroll.
     */
    internal var scrollIdle = true
    private var mediaPlaying = true
    /**
     * Shows the undo button and also sets the remove button's alpha. onClick treats an alpha of
     * exactly 1f as the remove button being enabled.
     */
    fun setUndoVisible(visible: Boolean) {
        if (visible) {
            requireView().findViewById<ImageView>(R.id.iv_undo).visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.iv_effect_remove).alpha = 1f
        } else {
            requireView().findViewById<ImageView>(R.id.iv_undo).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.iv_effect_remove).alpha = 0.4f
        }
    }
    /**
     * locateEffect finds an effect by package id or content id, opens its package if needed,
     * scrolls to it and clicks it.
     */
    internal var autoScroll = true
    /**
     * The search runs on IO and stops at the first match. With type "package", it matches leaf
     * rows (node type 0) by businessPackageId. Otherwise it matches leaf rows by content id, and
     * collapsed rows (type 1) by their children's content ids.
     */
    suspend fun locateEffect(packageId: String,type:String) {
        if(!isVisible) return
        AndroidUtils.logTagged(msg = "effect home link -> type : $type  id : $packageId")
        if (context !is MediaEditorHost) return
        var clickIndex = -1
        var expandIndex = -1
        withContext(Dispatchers.IO) {
            if(type == "package"){
                effectAdapter.data.forEachIndexed { index, item ->
                    if(item.virtualNodeType == 0){
                        if(item.businessPackageId == packageId) {
                            clickIndex = index
                            // return@withContext leaves the whole search block, not just the
                            // forEach lambda. This keeps the first match.
                            return@withContext
                        }
                    }
                }
            }else{
                effectAdapter.data.forEachIndexed { index, item ->
                    when(item.virtualNodeType){
                        0->{
                            if(item.contentSnapshot?.id == packageId){
                                clickIndex = index
                                return@withContext
                            }
                        }
                        // collapsed package: search its children
                        1->{
                            item.virtualChildNode?.forEachIndexed { i2, bc ->
                                if(bc.contentSnapshot?.id == packageId){
                                    expandIndex = index
                                    // Child i2 of a collapsed parent at index lands at index + i2
                                    // once inserted, because children are inserted at the parent's
                                    // own position.
                                    clickIndex = index + i2
                                    return@withContext
                                }
                            }
                        }
                    }
                }
            }
        }
        withContext(Dispatchers.Main) {
            AndroidUtils.logTagged(msg = "effect expand:$expandIndex\nclick:$clickIndex")
            if(clickIndex!=-1){
                if(expandIndex !=-1){
                    val expand = effectAdapter.data[expandIndex]
                    expandChildren(expandIndex,expand)
                    // expandChildren may have collapsed another group above this one first, which
                    // shifts the insertion point. The index is recomputed from the real
                    // expandedPosition. Example: the target package is at 10 and a group of 4
                    // children is open at 2. The collapse removes 4 rows, so the children start at
                    // 6, and child 1 is clicked at 7 instead of 11.
                    clickIndex = expandedPosition + (clickIndex - expandIndex)
                }
                // The first 300 ms delay lets the inserted rows lay out before scrolling. The
                // inner delay waits for the scroll to settle, then syncs the tab, re-enables
                // scrollIdle and clicks the row's container, which only works if its view is
                // bound.
                mainHandler.postDelayed({
                    scrollIdle = false
                    val rvEffect = requireView().findViewById<RecyclerView>(R.id.rl_effect_sub)
                    val lm = rvEffect.layoutManager as? LinearLayoutManager
                    lm?.scrollToPositionWithOffset(
                        clickIndex,
                        (context?.resources?.getDimension(R.dimen.filter_content_width))?.toInt()
                            ?: 0
                    )
                    requireView().findViewById<RecyclerView>(R.id.rl_effect_sub).postDelayed({
                        syncTabWithScroll()
                        scrollIdle = true
                        val container = effectAdapter.getViewByPosition(
                            clickIndex,
                            R.id.rl_effect_node_container
                        )
                        if (isVisible && container != null) {
                            container.performClick()
                        }
                    }, 300)
                }, 300)
            }
        }
    }
    /**
     * In photo or whole mode, this moves the single highlight to content, records it as
     * selectedWhole and posts code 3. In section mode, it defers to applyContent unless the finger
     * has already lifted. It does nothing while the host reports it is not ready.
     */
    fun handleContentSelect(
        content: BeanEditContent,
    ) {
        if (((activity as? MediaEditorHost)?.isReady()) == false) return

        if (mediaType == "photo" || isCompleteMode) {
            selectedWhole?.apply {
                if (this != content) isSelect = false
            }
            selectMode = true
            content.isSelect = true
            selectedWhole = content
            logContentClick(content)
            filterModel?.positionInfo?.postValue(
                VMFilter.EffectPositionInfo(
                    content,
                    3,
                    mediaTime, timeMode
                )
            )
            effectAdapter.notifyDataSetChanged()
        } else {
            if (touchReleased) {
                selectedSection?.isSelect = false
                return
            }
            applyContent(content)
        }
    }

    /**
     * Begins a section effect. It marks it playing and requested, posts event_effect_begin,
     * highlights the item and posts code 1 with the current mediaTime. onLoadData later sends code
     * 2, and stopCurrentEffect ends it.
     */
    fun applyContent(content: BeanEditContent?) {


        if (touchReleased) {
            // Ignore late taps after finger has been lifted
            selectedSection?.isSelect = false
            return
        }

        effectPlaying = true
        playRequested = true
        eventModel?.postEvent(null, "event_effect_begin")
        selectedSection = content
        content?.isSelect = true
        effectAdapter.notifyDataSetChanged()
        content?.let { logContentClick(it) }
        filterModel?.positionInfo?.postValue(
            VMFilter.EffectPositionInfo(
                content,
                1,
                mediaTime, timeMode
            )
        )
    }

    /**
     * position is the parent row's index, which comes right after its children. The removed range
     * is therefore position - size up to position, and the changed range includes the parent.
     * Returns the number of rows removed so callers can shift later indices; it returns 0 when
     * there are no children.
     */
    fun collapseChildren(position: Int, content: BeanEditContent): Int {
        skipScroll = true
        content.virtualNodeType = 1
        val children = content.virtualChildNode
        var removeSize = 0
        if (children != null) {
            // removeAll matches by equality, so it removes the child entries wherever they are in
            // the list.
            effectAdapter.data.removeAll(children)
            effectAdapter.notifyItemRangeRemoved(position - children.size, children.size)
            effectAdapter.notifyItemRangeChanged(position - children.size, children.size + 1)
            removeSize = children.size
        }
        expandedParent = null
        expandedPosition = -1
        return removeSize
    }

    /**
     * Makes an effect available on disk, then applies it. Local resources are copied out of assets
     * and unzipped. Remote ones are streamed to a cache file named by defaultText and then
     * unzipped. Any exception, a missing body or a missing context yields false.
     */
    fun downloadEffect(complete: Boolean, content: BeanEditContent, itemView: View, position: Int) {
        val progressView = itemView.findViewById<ViewFilterDownLoad>(R.id.view_effect_download_progress)
        // A visible progress bar means a download for this row is already running, so a second tap
        // is ignored.
        if (progressView.visibility == View.VISIBLE) return

        lifecycleScope.launch {
            val downloadView = itemView.findViewById<ImageView>(R.id.iv_download)
            progressView.progress = 0f
            progressView.visibility = View.VISIBLE
            downloadView.visibility = View.GONE

            val success = withContext(Dispatchers.IO) {
                try {
                    if (content.isLocalRes) {
                        val target = FileUtils.copyAssetToFiles("local_new", content.contentSnapshot?.resource)
                        if (target.isNotEmpty()) {
                            FileUtils.unzipTo(File(target), AndroidUtils.getResourceDir(content))
                        } else {
                            false
                        }
                    } else {
                        val call = ApiHolder.api.downloadStreamWithTimeout(content.contentSnapshot?.resource!!)
                        val response = call.awaitResponse()
                        val body = response.body() ?: return@withContext false
                        val cacheDir = context?.cacheDir ?: return@withContext false
                        val tempFile = File(cacheDir.absolutePath + File.separator + content.defaultText)
                        // The progress callback runs on the IO thread. It stores progress on the
                        // bean so a rebound row can show it, and posts the view update to the UI
                        // thread.
                        val ok = FileUtils.writeResponseBody(tempFile, body) {
                            val progress = it.toFloat()
                            content.progress = progress
                            progressView.post { progressView.progress = progress }
                        }
                        if (!ok) false else FileUtils.unzipTo(tempFile, AndroidUtils.getResourceDir(content))
                    }
                } catch (e: Throwable) {
                    AndroidUtils.logTagged(msg = "downLoadEffect Error${e.message}")
                    false
                }
            }

            progressView.visibility = View.GONE
            filterModel?.enabled?.value = false
            if (success) {
                content.downLoadFailed = false
                // complete is true when called from a long press. After a successful download,
                // that path and whole mode go on to apply the effect. A plain tap in section mode
                // only shows the long-press hint popup.
                if (complete || isCompleteMode) {
                    handleContentSelect(content)
                } else {
                    if (isVisible) showEffectPopup(itemView)
                }
            } else {
                context?.let {
                    Toast.makeText(it, R.string.download_error_toast, Toast.LENGTH_SHORT).show()
                }
                downloadView.visibility = View.VISIBLE
                // On failure the download icon comes back with a different drawable, and
                // downLoadFailed records the state on the bean.
                downloadView.setImageResource(R.drawable.filto_android100_76)
                content.downLoadFailed = true
            }
        }
    }


    /**
     * Opens a package. Any other open group is collapsed first. If that group sat before this row,
     * the insertion point moves up by the number of rows removed. The children are then inserted
     * at the parent's index, pushing the parent down below them.
     */
    fun expandChildren(position: Int, content: BeanEditContent) {
        skipScroll = true
        content.virtualNodeType = 2
        var expandPosition = position
        expandedParent?.let {
            val ex = expandedPosition
            if (ex != -1) {
                val shouldAdjust = position > ex

                // ex + child count is the open parent's own index, which is what collapseChildren
                // expects.
                val removedSize = collapseChildren(ex + (it.virtualChildNode?.size ?: 0), it)

                if (shouldAdjust) {
                    expandPosition -= removedSize
                }
            }
        }
        val children = content.virtualChildNode
        if (children != null) {
            effectAdapter.data.addAll(expandPosition, children)
            effectAdapter.notifyItemRangeInserted(expandPosition, children.size)
            effectAdapter.notifyItemRangeChanged(expandPosition, children.size + 1)
        }
        expandedParent?.let {
            val ex = expandedPosition
            if (ex != -1) {
                collapseChildren(expandedPosition, it)
            }
        }
        expandedParent = content
        expandedPosition = expandPosition
    }

    fun logEffectClick(type: String) {
        context?.apply {
            EventTracker.trackEvent(
                "click_effect_type", this, "type", type
            )
        }
    }

    /**
     * Shows the hint popup above the list container at the tapped row's screen coordinates and
     * dismisses it after one second. A scroll listener also dismisses it. The method returns early
     * if it is already showing.
     */
    fun showEffectPopup(itemView: View) {
        if (effectPopup?.isShowing == true) return

        if (context != null) {
            val location = IntArray(2)
            itemView.getLocationOnScreen(location)
            effectPopup?.showAboveAnchor(
                requireView().findViewById<RelativeLayout>(R.id.rl_frag_effect_sub_container),
                location[0],
                location[1]
            )
            mainHandler.postDelayed(
                {
                    effectPopup?.dismiss()
                }, 1000
            )
        }
    }

    /**
     * Ends a running section effect. It clears the highlight and selectMode and posts
     * event_pause_media. It does nothing if no effect is playing, so repeated finger-up events are
     * harmless.
     */
    fun stopCurrentEffect() {
        AndroidUtils.logTagged(msg = "stopCurEffect")
        if (effectPlaying) {
            selectedSection?.apply {
                isSelect = false
            }
            effectAdapter.notifyDataSetChanged()
            effectPlaying = false
            selectMode = false
            eventModel?.postEvent(null, "event_pause_media")
        }
    }

    /**
     * Becoming hidden also drops the whole-mode highlight without touching savedWhole. The dimmed
     * alpha disables the remove action in onClick.
     */
    override fun onVisibilityChanged(isVisibleToUser: Boolean) {
        if (isVisibleToUser) {
            requireView().findViewById<ImageView>(R.id.iv_effect_remove).alpha = 1f
        } else {
            requireView().findViewById<ImageView>(R.id.iv_effect_remove).alpha = 0.4f
            selectedWhole?.apply { isSelect = false }
            selectedWhole = null
            effectAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Starts with undo hidden and the panel in its hidden state. Only the mode icon for the other
     * mode gets a click listener, though both icons are then hidden. The hint text shows only in
     * "section" mode.
     */
    override fun initData() {
        lifecycleScope.launch {
            setUndoVisible(false)
            onVisibilityChanged(false)
            if (timeMode == "complete") {
                requireView().findViewById<ImageView>(R.id.iv_effect_whole).isSelected = true
                requireView().findViewById<ImageView>(R.id.iv_effect_section).isSelected = false
                requireView().findViewById<ImageView>(R.id.iv_effect_section)
                    .setOnClickListener(this@FragEffectAll)
            } else {
                requireView().findViewById<ImageView>(R.id.iv_effect_whole).isSelected = false
                requireView().findViewById<ImageView>(R.id.iv_effect_section).isSelected = true
                requireView().findViewById<ImageView>(R.id.iv_effect_whole).setOnClickListener(this@FragEffectAll)
            }
            requireView().findViewById<ImageView>(R.id.iv_effect_section).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.iv_effect_whole).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.iv_effect_remove)
                .setOnClickListener(this@FragEffectAll)
            requireView().findViewById<ImageView>(R.id.iv_undo).setOnClickListener(this@FragEffectAll)

            if (timeMode != "section") {
                requireView().findViewById<AutofitTextView>(R.id.tv_effect_des).visibility =
                    View.GONE
            } else {
                requireView().findViewById<AutofitTextView>(R.id.tv_effect_des).setText(R.string.effect_hint_v2)
            }

            requireView().findViewById<RecyclerView>(R.id.rl_effect_sub).apply {
                itemAnimator = animatorLazy.value
                adapter = effectAdapter
                layoutManager = layoutManagerLazy.value
            }
            requireView().findViewById<RecyclerView>(R.id.rl_effect_sub).addOnScrollListener(object :
                RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    when (newState) {
                        RecyclerView.SCROLL_STATE_IDLE -> {
                            this@FragEffectAll.scrollIdle = true
                        }

                        RecyclerView.SCROLL_STATE_DRAGGING, RecyclerView.SCROLL_STATE_SETTLING -> {
                            this@FragEffectAll.scrollIdle = false
                        }
                    }
                }

                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    if (skipScroll) {
                        skipScroll = false
                        return
                    }
                    val now = System.currentTimeMillis()
                    if (now - lastScrollTime < 16) {
                        return
                    }
                    lastScrollTime = System.currentTimeMillis()

                    syncTabWithScroll()


                }
            })
            // Video and other media observe different category lists. Each emission reloads the
            // adapter through bindPackages.
            if (mediaType == "video") {
                vmPackage?.freeCategoryItems?.observe(this@FragEffectAll) { list ->
                    bindPackages(list)
                }
            } else {
                vmPackage?.shareCategoryItems?.observe(this@FragEffectAll) { list ->
                    bindPackages(list)
                }
            }

            requireView().findViewById<RecyclerView>(R.id.rl_effect_sub).addOnScrollListener(object :
                RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    effectPopup?.dismiss()
                }
            })
            // Detect finger up at RecyclerView level and stop effect when necessary
            requireView().findViewById<RecyclerView>(R.id.rl_effect_sub).addOnItemTouchListener(object :
                RecyclerView.SimpleOnItemTouchListener() {
                // While an effect is playing, this returns true and takes over the gesture, so the
                // finger-up reaches stopCurrentEffect without the rows acting on it. Any finger-up
                // also marks touchReleased.
                override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
                    val intercept = effectPlaying
                    val action = e.action and MotionEvent.ACTION_MASK
                    if (action == MotionEvent.ACTION_UP) {
                        touchReleased = true
                    }
                    if (effectPlaying && action == MotionEvent.ACTION_UP) {
                        stopCurrentEffect()
                    }
                    return intercept
                }

                // Receives the rest of an intercepted gesture. Both up and cancel end the effect.
                override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {
                    val action = e.action and MotionEvent.ACTION_MASK
                    if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                        touchReleased = true
                        stopCurrentEffect()
                    }
                }
            })

        }
    }

    internal val vmPackage: VMPackage? by vmPackageLazy

    private fun bindPackages(list: List<BeanCategoryItem>) {
        lifecycleScope.launch {
            EffectLoader(this@FragEffectAll, list).load()
        }

    }

    /**
     * Clicks the expand/collapse control of the first row whose node type is 1. The view exists
     * only if that row is currently bound.
     */
    override fun onPaused() {
        val targetIndex = effectAdapter.data.indexOfFirst {
            it.virtualNodeType == 1
        }
        if (targetIndex != -1) {
            effectAdapter.getViewByPosition(
                targetIndex,
                R.id.fl_expand_collapse_flag
            )?.performClick()
        }
    }


    /**
     * Clicks the first row's container, if bound, which runs the normal click path for it.
     */
    override fun onResumed() {
        effectAdapter.getViewByPosition(0, R.id.rl_effect_node_container)?.performClick()
    }


    /**
     * Dispatches on itemType. For 0 (an effect), it opens the settings panel if that row's setting
     * control is showing, ignores the tap if the item is already selected, and downloads the
     * effect if it is not ready. Otherwise it selects the effect in photo/whole mode, or shows the
     * long-press hint in section mode. 1 expands a package and 2 collapses it.
     */
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val contentItem = adapter.getItemOrNull(position) as? BeanEditContent ?: return
        contentItem.timeMode = timeMode
        when (contentItem.itemType) {
            0 -> {
                val setting = view.findViewById<View>(R.id.fl_node_child_setting)
                if (setting.isShown) {
                    context?.apply {
                        EventTracker.trackEvent(
                            "n_intensity_page", this,
                            "name", contentItem.defaultText,
                            "package_name", contentItem.packageName ?: "",
                            "free", contentItem.lockType == 1,
                            "source",mediaType
                        )
                    }
                    eventModel?.postEvent(contentItem.defaultText, "event_filter_setting_show")
                    return
                }

                if (contentItem.isSelect) return
                // 点击效果
                if (AndroidUtils.isFilterReady(contentItem)) {
                    filterModel?.enabled?.value = false
                    if (mediaType == "photo" || isCompleteMode) {
                        handleContentSelect(contentItem)
                    } else {
                        showEffectPopup(view)
                    }
                } else {
                    downloadEffect(false, contentItem, view, position)
                }
            }
            1 -> {
                // click logEvent
                context?.apply {
                    EventTracker.trackEvent(
                        "click_package_more", this,
                        "function", "effect",
                        "source",mediaType,
                        "package_name", contentItem.packageName ?: ""
                    )
                }
                expandChildren(position, contentItem)
            }
            2 -> {
                collapseChildren(position, contentItem)
            }
        }
    }

    /**
     * content_status is "dynamic" only when useType is exactly "dynamic". Any other value, or
     * null, counts as static.
     */
    fun logContentClick(contentItem: BeanEditContent) {
        context?.also {
            EventTracker.trackEvent("n_click_effect", it,
                "content_status", if (contentItem.contentSnapshot?.useType == "dynamic") "dynamic" else "static",
                "name", contentItem.defaultText,
                "package_name", contentItem.packageName ?: "",
                "source",mediaType,
                "free", contentItem.lockType == 1
            )
        }
    }

    /**
     * The section-mode entry point. It is refused while a selection is active. It resets
     * touchReleased so the new press can start an effect, and returns false for effect rows in
     * whole mode so the long press is not consumed. Dispatch here uses virtualNodeType, not
     * itemType.
     */
    override fun onItemLongClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int): Boolean {
        if (selectMode) return false
        touchReleased = false
        val contentItem = adapter.getItemOrNull(position) as? BeanEditContent ?: return true
        contentItem.timeMode = timeMode
        when (contentItem.virtualNodeType) {
            0 -> {
                if (isCompleteMode) return false
                // 点击效果
                if (AndroidUtils.isFilterReady(contentItem)) {
                    applyContent(contentItem)
                } else {
                    downloadEffect(true, contentItem, view, position)
                }
            }
            1 -> {
                // click logEvent
                context?.apply {
                    EventTracker.trackEvent(
                        "click_package_more", this,
                        "function", "effect",
                        "source",mediaType,
                        "package_name", contentItem.packageName ?: ""
                    )
                }
                expandChildren(position, contentItem)
            }
            2 -> {
                collapseChildren(position, contentItem)
            }
        }
        return true
    }

    /**
     * 暂停当前的特效
     */
    override fun onTimeChanged(time: Long) {
        AndroidUtils.logTagged(msg = "onMediaEnd")
        mediaPlaying = false
        mediaTime = time
        stopCurrentEffect()
        eventModel?.postEvent(0L, "event_media_seek")
    }

    /**
     * Resumes tracking time from onTick. If a section effect was started, it sends its code 2
     * message once with the held content and current mediaTime.
     */
    override fun onLoadData() {
        AndroidUtils.logTagged(msg = "onMediaPause")
        mediaPlaying = true
        if (playRequested) {
            playRequested = false
            filterModel?.positionInfo?.postValue(
                VMFilter.EffectPositionInfo(
                    selectedSection,
                    2,
                    mediaTime, timeMode
                )
            )
        }

    }

    /**
     * Ticks are ignored while mediaPlaying is false, so a seek position from onTimeChanged is not
     * overwritten.
     */
    override fun onTick(time: Long) {
        if (mediaPlaying) {
            mediaTime = time
            // times up to 35 seconds are treated as the start
            if (mediaTime <= 35 * 1000L) mediaTime = 0
        }
    }


    override fun onClick(v: View) {
        when (v.id) {
            R.id.iv_effect_remove -> {
                // Alpha doubles as the enabled state set by onVisibilityChanged and
                // setUndoVisible. Code 4 carries the whole-mode pick only in "complete" mode and
                // always uses time 0.
                if (requireView().findViewById<ImageView>(R.id.iv_effect_remove).alpha != 1f) return
                context?.apply {
                    EventTracker.trackEvent("click_content_cancel", this,
                        "function", "effect",
                        "source",mediaType)
                }
                filterModel?.positionInfo?.postValue(
                    VMFilter.EffectPositionInfo(
                        if (timeMode == "complete") selectedWhole else null,
                        4,
                        0, timeMode
                    )
                )
            }

            // Asks the parent FragEffect to show the section page. Nothing happens when the parent
            // is some other fragment.
            R.id.iv_effect_section -> {
                //click logEvent
                logEffectClick("part")
                // 切换到逐段
                (parentFragment as? FragEffect)?.showSubFragment(
                    "section"
                )
            }

            R.id.iv_effect_whole -> {
                logEffectClick("all")
                // 切换到整体
                (parentFragment as? FragEffect)?.showSubFragment(
                    "complete"
                )
            }
            // Code 5 is sent with no content and time 0.
            R.id.iv_undo -> {
                context?.apply {
                    EventTracker.trackEvent("click_effect_erase", this)
                }
                filterModel?.positionInfo?.postValue(
                    VMFilter.EffectPositionInfo(
                        null,
                        5,
                        0, timeMode
                    )
                )
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Hiding only sets hiddenFlag. Showing reloads mediaTime from the host, where -1 means no
     * position, using the same 35-second rule as onTick.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) {
            hiddenFlag = true
        } else {
            val host = activity as? MediaEditorHost
            if (host != null) {
                val time = host.getPosition()
                if (time != -1L) {
                    mediaTime = time
                    if (mediaTime <= 35 * 1000L) mediaTime = 0
                }
            }
        }
    }

}
