/*
 * Hosts a horizontal filter list under category tabs in a fragment, and handles selecting,
 * downloading and unlocking filters and expanding or collapsing filter packages. initData shows a
 * loader and observes shared view models; when categories arrive, initViewPager builds the tabs,
 * loads the list off the main thread and wires scrolling to tab selection. Item taps go through
 * onItemClick, which either shows an unlock dialog, starts a download, or expands or collapses a
 * package by splicing its children into the adapter list. Shared state includes the expanded
 * parent and its index, the selected and pending content, and the wait-for-return flags that
 * onResume checks.
 */
package com.pelvenia.color.paint.filto.fragment

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.video.editor.filto.R
import com.pelvenia.color.paint.filto.adapter.AdapterFilter
import com.pelvenia.color.paint.filto.animtor.FiltoDefaultListAnimator
import com.pelvenia.color.paint.filto.bean.BeanCategoryItem
import com.pelvenia.color.paint.filto.bean.BeanEditContent
import com.pelvenia.color.paint.filto.view.ViewFilterDownLoad
import com.pelvenia.color.paint.filto.viewmodel.VMPackage
import com.google.android.material.tabs.TabLayout
import app.editor.loader.FilterAdapterFactory
import app.editor.loader.FilterDownloadCoroutine
import app.editor.loader.FilterListViewFactory
import app.editor.loader.FilterMediaTypeProvider
import app.editor.loader.FilterScrollRunnable
import app.editor.loader.FilterTabSelectedListener
import app.editor.loader.TikTokShareDialogFactory
import app.editor.loader.HomeLinkFlagProvider
import app.editor.loader.PackageViewModelProvider
import app.editor.loader.DefaultAnimatorFactory
import app.prefs.store.BaseConfig
import app.analytics.EventTracker
import app.analytics2.AndroidUtils
import app.category.items.FilterPackageLoader
import app.editor.listener.MediaEditorHost
import app.editor.listener.SelectionListener
import app.ui.dialog.InsShareDialog
import app.ui.dialog.TikTokShareDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.Locale

/**
 * Item virtualNodeType values act as follows here: 0 is a plain item, 1 a collapsed package and 2
 * an expanded package. An expanded package's children sit directly before it in adapter.data.
 */
class FragFilter (layoutId: Int = R.layout.frag_filter )
    : FragBase(layoutId),View.OnClickListener, OnItemClickListener, SelectionListener {

    /**
     * 当前选中的滤镜及其位置，pending 用于暂存和恢复选中状态
     */
    var pendingContent: BeanEditContent? = null
    /**
     * Set by the effect observer in initData, so it always follows filterModel.effect rather than
     * being assigned on click.
     */
    var currentContent: BeanEditContent? = null
    /**
     * Adapter index of the last selected item; onHiddenChanged scrolls back to it and applyPending
     * restores it from pendingPosition.
     */
    var selectedPosition: Int = 0
    var pendingPosition: Int = 0
    /**
     * 上次点击时间
     * 用于记录用户最后一次触摸滤镜列表的时间，以便进行触摸事件的过滤和反应
     */
    private var lastClickTime = 0L

    // 当前展开的套餐
    private var virtualParentNode:BeanEditContent? = null

    // 当前展开套餐所在的位置
    private var virtualParentIndex:Int = -1

    /**
     * 上次根据滚动同步 tab 的时间，用于节流
     */
    private var lastScrollTime = 0L

    // 列表是否处于静止状态
    internal var scrollIdle = true

    // 是否等待返回ins
    var waitingInsReturn: Boolean = false

    // 是否等待返回TikTok
    var waitingTikTokReturn: Boolean = false

    private var tikTokStartTime: Long = 0

    private var insStartTime: Long = 0

    // 离开超过3s才认为关注成功
    private val returnTimeoutMs = 3000

    // 是否还未关注ins（需要弹框解锁）
    internal var insShareLocked: Boolean = !BaseConfig.isUserFollowWithIns
    /**
     * Built on first access by FilterListViewFactory and may be null, so every use checks for null
     * before showing or dismissing.
     */
    private val insDialogLazy: Lazy<InsShareDialog?> = lazy(FilterListViewFactory(this))
    /**
     * Resolved lazily by FilterMediaTypeProvider and only used as the source parameter of tracked
     * events and of the package loader.
     */
    internal val source: String by lazy(FilterMediaTypeProvider(this))

    // 是否还未关注TikTok（需要弹框解锁）
    internal var tikTokShareLocked: Boolean = !BaseConfig.isUserFollowWithTikTok
    /**
     * Same lazy, nullable pattern as insDialogLazy, built by TikTokShareDialogFactory.
     */
    private val tikTokDialogLazy: Lazy<TikTokShareDialog?> = lazy(TikTokShareDialogFactory(this))
    internal val eventLazy2 = lazy(HomeLinkFlagProvider(this))

    // 跳过滚动监听调用
    var skipScrollEvent: Boolean = false

    // 列表的 Item 动画
    private val itemAnimatorLazy: Lazy<FiltoDefaultListAnimator> = lazy(DefaultAnimatorFactory)

    /**
     * Created once by FilterAdapterFactory; adapter below is the accessor used everywhere, so
     * reading it forces creation.
     */
    private val adapterLazy : Lazy<AdapterFilter> = lazy(FilterAdapterFactory(this))
    internal val adapter: AdapterFilter get() = adapterLazy.value
    /**
     * May yield null, in which case initViewPager gets a null list and the adapter receives no
     * items.
     */
    private val packageModelLazy:Lazy<VMPackage?> = lazy(PackageViewModelProvider(this))

    internal var firstVisit = true

    // 是否被隐藏过
    internal var wasHidden = false
    /**
     * Position of the locked item whose unlock dialog was last shown; -1 until a locked item is
     * tapped.
     */
    internal var pendingClickPosition = -1

    /**
     * Opens the Instagram app or its web profile when the app is installed, then records the
     * launch time so onResume can measure how long the user stayed away. Without the app only a
     * toast is shown and nothing is awaited.
     */
    override fun onSelected() {
        context?.let { context ->
            if ( AndroidUtils.isPackageInstalled(context,"com.instagram.android") ) {
                AndroidUtils.openAppOrBrowser(
                    context,
                    "com.instagram.android",
                    "http://instagram.com/_u/example_account",
                    "http://instagram.com/_u/example_account"
                )
                waitingInsReturn = true
                insStartTime = System.currentTimeMillis()
            } else {
                Toast.makeText(context,R.string.unload_ins, Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Checks two TikTok package names in order and uses the first one installed. If neither is
     * installed a toast is shown and no return is awaited; otherwise the launch time is stored for
     * the check in onResume.
     */
    override fun onDeselected() {
        context?.let { context ->
            var findPackage  = if (AndroidUtils.isPackageInstalled(context,"com.zhiliaoapp.musically") ) {
                "com.zhiliaoapp.musically"
            } else if (AndroidUtils.isPackageInstalled(context,"com.ss.android.ugc.trill")) {
                "com.ss.android.ugc.trill"
            } else {
                ""
            }
            // 跳转Tiktok
            if ( findPackage.isNotEmpty() ) {
                AndroidUtils.openAppOrBrowser(
                    context,
                    findPackage,
                    "https://vm.tiktok.com/EXAMPLE01/",
                    "https://vm.tiktok.com/EXAMPLE01/"
                )
                waitingTikTokReturn = true
                tikTokStartTime = System.currentTimeMillis()
            } else {
                Toast.makeText(context,R.string.unload_tiktok, Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Makes the loader visible at once; it is hidden later either by hideProgress when the
     * category list is empty or by initViewPager after the list loads.
     */
    override fun initData() {
        // 进入页面就显示loading
        requireView().findViewById<View>(R.id.pb_filter).visibility = View.VISIBLE
        // The remove button is handled by onClick in this class.
        requireView().findViewById<View>(R.id.iv_filter_remove).setOnClickListener( this )
        
        // The package view model is scoped to the activity, so categories loaded elsewhere in the
        // same activity reach this fragment.
        activity?.let { activity ->
            val packageModel = ViewModelProvider(activity).get(VMPackage::class.java)
            // An empty category list only hides the loader; tabs and the list are built only for a
            // non-empty list.
            packageModel.categoryItems.observe(this, Observer { categoryItems->
                if (categoryItems.isEmpty()) {
                    hideProgress(this@FragFilter)
                } else {
                    initViewPager(this@FragFilter, categoryItems)
                }
            })
            // A null effect means nothing is selected. The old item's isSelect flag is cleared
            // before currentContent is replaced, otherwise the old item would stay highlighted.
            filterModel?.effect?.observe(this, Observer {
                // 取消选中时刷新列表
                if (it == null) {
                    currentContent?.isSelect = false
                    adapter.notifyDataSetChanged()
                }

                currentContent = it
                if (it == null) {
                    updateRemoveIcon(false)
                } else {
                    updateRemoveIcon(true)
                }
            })

            // Mirrors the enabled state into the adapter so items can show whether they are
            // clickable.
            filterModel?.enabled?.observe(this, Observer {
                adapter.showItemClickStatus = it
            })

            // Refreshes the whole list only when the subscription state actually changes, which
            // avoids redrawing on repeated equal values.
            subModel?.vipStateLiveData?.observe(this,Observer {
                if ( adapter.isUserSub != it  ) {
                    adapter.isUserSub = it
                    adapter.notifyDataSetChanged()
                }
            })
        }
    }

    /**
     * Performs a click on the expand/collapse flag of the first collapsed package (type 1).
     * getViewByPosition returns null when that row is not bound on screen, and then nothing
     * happens.
     */
    override fun onPaused() {
        val findIndex = adapter.data.indexOfFirst { it.virtualNodeType == 1 }
        if (findIndex != -1 ) {
            adapter.getViewByPosition(findIndex, R.id.fl_expand_collapse_flag )?.performClick()
        }
    }

    /**
     * Simulates a tap on the first row's container; it does nothing if that row has no bound view.
     */
    override fun onResumed() {
        adapter.getViewByPosition(0,R.id.rl_filter_child_container )?.performClick()
    }

    /**
     * Restores the state saved by commitPending. The list and the effect are only touched when the
     * saved content differs from the current one, and setting the effect lets the initData
     * observer update currentContent.
     */
    override fun applyPending() {
        selectedPosition = pendingPosition
        if ( pendingContent != currentContent ){
            currentContent?.isSelect = false

            pendingContent?.isSelect = true
            filterModel?.effect?.value = pendingContent
            adapter.notifyDataSetChanged()
        }
    }

    /**
     * Snapshot of the current selection that a later applyPending can roll back to.
     */
    override fun commitPending() {
        pendingContent = currentContent
        pendingPosition = selectedPosition
    }

    /**
     * Removes an expanded package's children, which occupy the size slots just before the parent
     * at itemPosition. Example: with the parent at 8 and 3 children, rows 5 to 7 are removed, the
     * parent moves back to 5 and 3 is returned so callers can shift later positions.
     */
    fun collapsePackage( itemPosition:Int ,model: BeanEditContent ) : Int {
        // The removal makes the RecyclerView scroll. This flag makes onScrolled ignore that one
        // callback so the tab is not changed by a layout shift.
        skipScrollEvent = true

        model.virtualNodeType = 1
        val childNodes = model.virtualChildNode
        if (childNodes != null) {
            // Removes by element rather than by index, so it depends on the child objects being
            // the same instances that were inserted.
            adapter.data.removeAll(childNodes)
            adapter.notifyItemRangeRemoved(itemPosition - childNodes.size, childNodes.size)
            adapter.notifyItemRangeChanged(itemPosition- childNodes.size, childNodes.size + 1)
        }
        virtualParentNode = null
        virtualParentIndex = -1
        // Returns 0 when the package has no child list, so callers shift nothing.
        return if ( childNodes != null ) childNodes.size else 0
    }

    /**
     * Inserts a package's children at the parent's old index, which pushes the parent to the end
     * of its group. Any other expanded package is collapsed first, so at most one package is open
     * at a time.
     */
    fun expandPackage(itemPosition: Int, model: BeanEditContent) {
        var expandItemPosition = itemPosition
        skipScrollEvent = true
        model.virtualNodeType = 2

        //如果当前点击的位置在展开一级的下面,那么会被收分的影响变化
        virtualParentNode?.let {
            // If the tapped package lies after the open one, collapsing removes rows before it.
            // Example: open parent at 8 with 3 children and a tap at 12, then 3 rows go and the
            // children are inserted at 9.
            if ( virtualParentIndex != -1 ) {
                val ifTopExpand = itemPosition > virtualParentIndex
                val removeSize = collapsePackage(virtualParentIndex, it)
                if ( ifTopExpand ) {
                    expandItemPosition -= removeSize
                }
            }
        }

        // 插入内容到当前套餐
        val childNodes = model.virtualChildNode
        if (childNodes != null) {
            // Children go before the parent. Example: parent at 5 with 3 children, so the children
            // take 5 to 7 and the parent moves to 8.
            adapter.data.addAll(expandItemPosition, childNodes)
            adapter.notifyItemRangeInserted(expandItemPosition, childNodes.size)
            adapter.notifyItemRangeChanged(expandItemPosition, childNodes.size + 1)
        }
        virtualParentNode = model
        // Stores the parent's new index, 8 in that example, which collapsePackage later uses as
        // its itemPosition.
        virtualParentIndex = expandItemPosition + (childNodes?.size ?: 0)
    }

    /**
     * 初始化分类标签和滤镜列表
     */
    private fun initViewPager(filter: FragFilter,categoryItems : List<BeanCategoryItem> ) {
        // Runs in the fragment's lifecycle scope, so the load and the view setup stop if the
        // fragment is destroyed mid-way.
        filter.lifecycleScope.launch {
            val categoryIds = ArrayList<String>()
            // Tabs are created first, and categoryIds is filled in the same order as categoryItems
            // so the loader and the tab listener agree on indexes.
            populateTabs(filter, categoryIds, categoryItems)

            // The package list is loaded on the IO dispatcher; the code after it resumes on the
            // main thread to touch views.
            val list = filter.packageModelLazy.value?.run {
                filter.source.let { source ->
                    withContext(Dispatchers.IO) { FilterPackageLoader(this@run,categoryIds,source).load() }
                }
            }

            val progressBar: View = filter.requireView().findViewById(R.id.pb_filter )
            progressBar.visibility = View.GONE
            // The RecyclerView is configured only after loading, so it receives its adapter at the
            // same moment the loader is hidden.
            filter.requireView().findViewById<RecyclerView>(R.id.rl_media_filter).apply {
                itemAnimator = filter.itemAnimatorLazy.value
                layoutManager = LinearLayoutManager(filter.context, LinearLayoutManager.HORIZONTAL, false)
                adapter = filter.adapter
                // Tracks whether the list is still and keeps the selected tab matched to the first
                // visible item while the user scrolls.
                addOnScrollListener(object : RecyclerView.OnScrollListener() {
                    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                        super.onScrollStateChanged(recyclerView, newState)
                        when (newState) {
                            RecyclerView.SCROLL_STATE_IDLE -> filter.scrollIdle = true
                            RecyclerView.SCROLL_STATE_DRAGGING, RecyclerView.SCROLL_STATE_SETTLING -> filter.scrollIdle = false
                        }
                    }

                    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                        super.onScrolled(recyclerView, dx, dy)

                        // Consumes the one callback flagged by expandPackage or collapsePackage,
                        // then resumes normal syncing.
                        if (skipScrollEvent) {
                            skipScrollEvent = false
                            return
                        }

                        // Drops callbacks closer than 16 ms to the last sync. Example: a sync at
                        // 1000 ms means callbacks before 1016 ms are ignored.
                        val currentTime = System.currentTimeMillis()
                        // 节流 60: 1s/60 = 16ms
                        if (currentTime - lastScrollTime < 16) return

                        lastScrollTime = System.currentTimeMillis()
                        syncTabWithScroll()
                    }
                })
            }

            // A null list clears the adapter, and the default selection below is skipped.
            filter.adapter.setNewInstance(list)
            //默认选中第一个
            if (list != null && list!!.isNotEmpty()) {
                // The default choice only applies when the context is a MediaEditorHost.
                filter.context?.let { ctx ->
                    if ( ctx is MediaEditorHost ) {
                        val sourceName = ctx.getSourceName()
                        val cachePath = ctx.getCachePath()
                        // With no source name the first item is applied directly. With one, the
                        // cache path is used as the id and the source name as the type for
                        // navigateToContent, and an empty cache path selects nothing.
                        if (sourceName.isNullOrEmpty()) {
                            ctx.applyContent(list!![0])
                        } else if (sourceName.isNotEmpty()) {
                            if (!cachePath.isNullOrEmpty()) {
                                navigateToContent(cachePath, sourceName)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 添加顶部滤镜类别标签
     */
    private fun FragFilter.populateTabs(filter: FragFilter, categoryIds: MutableList<String>, categoryItems: List<BeanCategoryItem> ) {
        // Adds one tab per category with a custom view whose new-flag is visible only for items
        // marked isNew. Tabs are added unselected, and the first one is selected only after the
        // listener is attached so that listener sees the selection.
        filter.let { filter ->
            filter.context?.let { context ->
                categoryItems.forEach { item ->
                    categoryIds.add(item.id)
                    // The tab layout is looked up again on each use, so every call depends on the
                    // fragment's view still existing.
                    val tab = filter.requireView().findViewById<TabLayout>(R.id.tl_filter_title).newTab()
                    val view = View.inflate(context, R.layout.tab_edit_filter_group, null)

                    val v = view.findViewById<View>(R.id.v_flag_category_new)
                    if (item.isNew) v.visibility = View.VISIBLE else v.visibility = View.GONE
                    val textView = view.findViewById<TextView>(R.id.tv_media_edit)
                    textView.text = item.presentationName
                    tab.customView = view
                    filter.requireView().findViewById<TabLayout>(R.id.tl_filter_title).addTab(tab, false)
                }

                // FilterTabSelectedListener receives the categories and ids in the order the tabs
                // were created.
                filter.requireView().findViewById<TabLayout>(R.id.tl_filter_title).addOnTabSelectedListener(FilterTabSelectedListener(filter, categoryItems, categoryIds) )

                // 默认选中第一个分类
                if (categoryItems.isNotEmpty()) {
                    filter.requireView().findViewById<TabLayout>(R.id.tl_filter_title).selectTab(filter.requireView().findViewById<TabLayout>(R.id.tl_filter_title).getTabAt(0))
                }
            }
        }
    }

    /**
     * Maps the first visible row to its categoryIndex and selects that tab. It stops early when
     * there is no layout manager, the row is not a BeanEditContent, the index is -1 or the tab is
     * already selected.
     */
    private fun syncTabWithScroll() {
        val currentTabIndex = requireView().findViewById<TabLayout>(R.id.tl_filter_title).selectedTabPosition
        val layoutManager = requireView().findViewById<RecyclerView>(R.id.rl_media_filter).layoutManager as? LinearLayoutManager
        // findFirstVisibleItemPosition can return NO_POSITION, and getItemOrNull then yields null,
        // which the type check below rejects.
        val myFirstVisibleIndex = layoutManager?.findFirstVisibleItemPosition() ?: return
        // 获取新的分组位置
        val item = adapter.getItemOrNull(myFirstVisibleIndex)
        if ( item !is BeanEditContent ) return
        val targetTabIndex = item.categoryIndex
        if ( targetTabIndex != -1 && targetTabIndex != currentTabIndex ) {
            requireView().findViewById<TabLayout>(R.id.tl_filter_title).selectTab(requireView().findViewById<TabLayout>(R.id.tl_filter_title).getTabAt(targetTabIndex))
        }
    }

    /**
     * Selection is ignored while a MediaEditorHost activity reports it is not ready. Any other
     * host always allows it.
     */
    fun onContentSelected(
        filter: FragFilter,
        data: BeanEditContent,
        position: Int,
    ) {
        filter.let { filter ->
            val host = filter.activity
            // 不是编辑页或者编辑页已就绪时才切换选中
            if (host !is MediaEditorHost || host.isReady()) {
                // The old item is cleared before the effect changes, because the effect observer
                // is what replaces currentContent.
                filter.selectedPosition = position
                filter.currentContent?.isSelect = false
                data.isSelect = true
                filter.adapter.notifyDataSetChanged()
                // Setting the effect triggers the initData observer, which stores data as
                // currentContent and turns the remove icon to full opacity.
                filter.filterModel?.effect?.value = data
            }
        }
    }

    private fun hideProgress(filter: FragFilter) {
        val progressBar: View = filter.requireView().findViewById(R.id.pb_filter)
        progressBar.visibility = View.GONE
    }

    fun showToast(filter: FragFilter, message: Int) {
        filter.context?.let { context->
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Only the remove button is handled. Clearing the effect makes the observer deselect the item
     * and refresh the list.
     */
    override fun onClick(v: View?) {
        val clickId = v?.id
        when (clickId) {
            R.id.iv_filter_remove-> {
                context?.let { context ->
                    EventTracker.trackEvent("click_content_cancel", context,"function","filter","source",source)
                }

                // The icon is dimmed here as well as in the observer, so it updates even when
                // filterModel is null.
                filterModel?.effect?.value = null
                updateRemoveIcon(false)
            }
            else -> {

            }
        }
    }

    /**
     * Full opacity means a filter is applied; 0.4 marks the remove button as having nothing to
     * remove.
     */
    private fun updateRemoveIcon(select:Boolean) {
        when ( select ) {
            true -> {
                requireView().findViewById<ImageView>(R.id.iv_filter_remove).alpha = 1.0f
            }
            false -> {
                requireView().findViewById<ImageView>(R.id.iv_filter_remove).alpha = 0.4f
            }
        }
    }

    /**
     * On hide, item click status is switched off, any open package is collapsed and the list jumps
     * back to selectedPosition with no offset.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // 隐藏时收起展开的套餐并回到选中位置
        if (hidden) {
            wasHidden = true
            adapter.showItemClickStatus = false
            virtualParentNode?.let {
                if ( virtualParentIndex != -1 ) {
                    collapsePackage(virtualParentIndex,it)
                }
            }
            (requireView().findViewById<RecyclerView>(R.id.rl_media_filter).layoutManager as? LinearLayoutManager)?.scrollToPositionWithOffset( selectedPosition, 0)
        }
    }

    /**
     * Handles taps by node type: plain items may unlock, download or open settings, while packages
     * expand or collapse.
     */
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // 添加节流检测
        val currentTime = System.currentTimeMillis()
        // Taps within 250 ms of the last accepted one are dropped, and the time is only updated
        // for accepted taps. Example: taps at 1000, 1200 and 1300 ms, so only 1000 and 1300 are
        // handled.
        if (currentTime - lastClickTime < 250) {
            return
        }
        lastClickTime = currentTime

        val data = adapter.getItemOrNull(position)
        if (data !is BeanEditContent ) return
        when ( data.virtualNodeType ) {
            0 -> {
                // 加锁了自定义弹框
                if ( data.lockType == 4 && insShareLocked ) {
                    // The tapped position is kept while the Instagram unlock dialog is shown, and
                    // media playback is paused through the event model.
                    pendingClickPosition = position
                    val tipDialog = insDialogLazy.value
                    val rightText = data.shareInsContentCnt
                    if (tipDialog != null) {
                        val stringTemplate = tipDialog.context.getString(R.string.share_with_ins_right)
                        // Locale.ENGLISH keeps the number format independent of the device locale
                        // when the count goes into the string template.
                        val text = String.format(Locale.ENGLISH, stringTemplate, rightText)
                        tipDialog.rightText.text = text
                        tipDialog.show()
                    }
                    eventModel?.postEvent(null,"event_pause_media")
                    context?.let { EventTracker.trackEvent("pop_ins_show", it,"follow_source","ins") }
                } else if ( data.lockType == 5 && tikTokShareLocked ) {
                    pendingClickPosition = position
                    val tipDialog =  tikTokDialogLazy.value
                    val rightText = data.shareTikTokContentCnt
                    if (tipDialog != null) {
                        // A bad template or argument only gets logged; the dialog is still shown
                        // afterwards with whatever text it already had.
                        try {
                            val template = tipDialog.context.getString(R.string.share_with_tiktok_desc)
                            val text = String.format(Locale.ENGLISH, template, rightText)
                            tipDialog.rightText.text = text
                        } catch (e: Exception) {
                            AndroidUtils.logTagged(msg = "tiktok dialog format error : $e")
                        }

                        tipDialog.show()
                    }
                    eventModel?.postEvent(null,"event_pause_media")
                    context?.let { EventTracker.trackEvent("pop_ins_show", it,"follow_source","TikTok") }
                } else {
                    val progressBar =  view.findViewById<ViewFilterDownLoad>(R.id.view_filter_download_progress)

                    // A visible progress view means this item is already downloading, so repeat
                    // taps are ignored.
                    if ( progressBar.visibility == View.VISIBLE) {
                        return
                    }

                    // A visible settings overlay means the item is already applied, so a tap opens
                    // the intensity settings instead of downloading again.
                    if ( view.findViewById<View>(R.id.fl_node_child_setting).visibility == View.VISIBLE ) {
                        context?.let {
                            EventTracker.trackEvent("n_intensity_page", it,"name",data.defaultText,"package_name",data.packageName ?: "","free", data.lockType == 1,"source",source)
                        }

                        eventModel?.postEvent(null,"event_filter_setting_show")
                        return
                    }
                    // Download and apply run in FilterDownloadCoroutine, which receives this row's
                    // progress and download icon views.
                    lifecycleScope.launch { FilterDownloadCoroutine(this@FragFilter,data,position,progressBar,view.findViewById<ImageView>(R.id.iv_download)).run() }
                }
            }
            // A collapsed package expands in place; skipScrollEvent stops the layout shift from
            // moving the tab.
            1 -> {
                context?.let {
                    EventTracker.trackEvent( "click_package_more", it,"function","filter","source",source,"package_name",data.packageName ?: "")
                }
                // 展开套餐
                expandPackage(position,data)
            }
            // An expanded package's position is its parent row, which collapsePackage needs as its
            // itemPosition.
            2 -> {
                // 收起套餐
                collapsePackage(position,data)
            }
            else -> {
            }
        }
    }

    /**
     * Treats an absence from the app of more than returnTimeoutMs as a completed follow. Example:
     * launch at 10000 ms and return at 12500 ms gives 2500, which is not over 3000, so the item
     * stays locked and a toast is shown.
     */
    override fun onResume() {
        super.onResume()

        if (waitingInsReturn) {
            // On success the unlock is saved in BaseConfig, the adapter is refreshed only if its
            // flag was still set, the dialog is closed and a thank-you runnable is posted after 50
            // ms.
            if (System.currentTimeMillis() - insStartTime > returnTimeoutMs) {
                waitingInsReturn = false
                insShareLocked = false
                BaseConfig.isUserFollowWithIns = true
                if ( adapter.insShareEnabled ) {
                    adapter.insShareEnabled = false
                    adapter.notifyDataSetChanged()
                }
                insDialogLazy.value?.dismiss()
                mainHandler.postDelayed(FilterScrollRunnable(this,R.string.follow_thanks_ins),50)
            } else {
                waitingInsReturn = false
                context?.let { Toast.makeText(it, R.string.unfocus_tiktok, Toast.LENGTH_SHORT).show() }
            }
        }

        // The same timing rule as for Instagram, applied to the TikTok flags and dialog.
        if (waitingTikTokReturn) {
            if (System.currentTimeMillis() - tikTokStartTime > returnTimeoutMs) {
                waitingTikTokReturn = false
                tikTokShareLocked = false
                BaseConfig.isUserFollowWithTikTok = true
                if ( adapter.tiktokShareEnabled ) {
                    adapter.tiktokShareEnabled = false
                    adapter.notifyDataSetChanged()
                }
                tikTokDialogLazy.value?.dismiss()
                mainHandler.postDelayed(FilterScrollRunnable(this,R.string.follow_thanks_tiktok),50)
            } else {
                waitingTikTokReturn = false
                context?.let { Toast.makeText(it, R.string.unfocus_tiktok, Toast.LENGTH_SHORT).show() }
            }
        }
    }

    /**
     * 根据 id 和类型定位内容，必要时先展开所在套餐，
     * 再滚动到对应位置并在该位置执行点击事件。
     *
     * @param id 内容或套餐的 id
     * @param type 定位类型，"package" 表示按套餐查找，否则按内容查找
     */
    suspend fun navigateToContent(id: String, type: String) {
        // Finds a content item or a package by id, expands its collapsed package if needed,
        // scrolls to it and simulates a tap. It does nothing unless the fragment is visible and
        // its context is a MediaEditorHost.
        if ( !isVisible ) return
        AndroidUtils.logTagged(msg = "filter home link -> type : $type  id : $id")
        context ?: return
        context as? MediaEditorHost ?: return

        // Both indexes stay -1 when nothing matches, and then nothing is scrolled or clicked.
        var expandNeedIndex = -1
        var matchingIndex = -1

        // The search runs on the IO dispatcher and writes its results into the two local variables
        // read afterwards on the main thread.
        withContext(Dispatchers.IO) {
            val dataList = adapter.data
            // Package lookup only considers plain items (type 0) with a matching businessPackageId
            // and returns the first one.
            if ( type == "package" ) {
                matchingIndex = dataList.indexOfFirst { it.virtualNodeType == 0 && it.businessPackageId == id }
            } else {
                // Items of type 2 are skipped. A collapsed package (type 1) is searched through
                // its children so a hidden item can still be found.
                for ((index, data) in dataList.withIndex()) {
                    if (data.virtualNodeType == 0) {
                        if (data.contentSnapshot?.id == id) {
                            matchingIndex = index
                            break
                        }
                    } else if ( data.virtualNodeType == 1 ) {
                        // 查看预览组的子元素是否是现在内容
                        val childIndex = data.virtualChildNode?.indexOfFirst { childItem -> childItem.contentSnapshot?.id == id } ?: -1
                        if (childIndex != -1) {
                            expandNeedIndex = index
                            // Children will be inserted at the parent's index, so the child lands
                            // at index plus childIndex. Example: parent at 4 with the match as its
                            // second child (1) gives row 5.
                            matchingIndex = index + childIndex
                            break
                        }
                    }
                }
            }
        }

        // 如果处于折叠的套餐中，则需要展开
        withContext(Dispatchers.Main) {
            AndroidUtils.logTagged(msg = "filter expand:$expandNeedIndex\nclick:$matchingIndex")
            if ( matchingIndex != -1 ) {
                // Expanding first makes matchingIndex a real adapter row before the scroll.
                if ( expandNeedIndex != -1  ) {
                    val needExpandContent = adapter.data[expandNeedIndex]
                    expandPackage(
                        expandNeedIndex,
                        needExpandContent
                    )
                }
                 // 流程走完 再滚动
                mainHandler.postDelayed({
                    // Marks the list as moving during the programmatic scroll. The offset of one
                    // content width keeps the target away from the left edge.
                    scrollIdle = false
                    val rv = requireView().findViewById<RecyclerView>(R.id.rl_media_filter)
                    (rv.layoutManager as? LinearLayoutManager)?.scrollToPositionWithOffset( matchingIndex,context?.resources?.getDimension(R.dimen.filter_content_width)?.toInt() ?: 0)
                    // After a further 300 ms the tab is synced and the row is tapped, but only if
                    // the fragment is still visible and the row has a bound view.
                    rv.postDelayed({
                        syncTabWithScroll()
                        scrollIdle = true
                        if ( isVisible )
                            adapter.getViewByPosition(matchingIndex,R.id.rl_filter_child_container )?.performClick()
                    },300)
                },300)
            }
        }
    }
}
