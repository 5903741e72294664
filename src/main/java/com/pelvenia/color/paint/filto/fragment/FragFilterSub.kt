/*
 * Shows a horizontal list of filter packages for one group: tapping a package expands its child
 * filters, and tapping a filter downloads or selects it. initData reads the arguments, loads the
 * nodes on the IO dispatcher, installs the adapter, then observes three state LiveData that update
 * the adapter's share locks and subscription flag. Packages with lock type 4 or 5 first show a
 * follow dialog. The SelectionListener callbacks open the external app and record a start time,
 * and onResume treats a long enough absence as a follow, then replays the stored package tap. The
 * selection is kept in selectedContent and selectedPosition, and it is synced both ways with
 * filterModel's effect LiveData.
 */
package com.pelvenia.color.paint.filto.fragment

import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseNodeAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.entity.node.BaseNode
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.pelvenia.color.paint.filto.adapter.AdapterFilterAndEffect
import com.pelvenia.color.paint.filto.animtor.FiltoDefaultListAnimator
import com.pelvenia.color.paint.filto.bean.BeanEditContent
import com.pelvenia.color.paint.filto.bean.BeanEditPackage
import com.pelvenia.color.paint.filto.view.ViewFilterDownLoad
import com.pelvenia.color.paint.filto.viewmodel.VMPackage
import com.video.editor.filto.R
import app.analytics.EventTracker
import app.analytics2.AndroidUtils
import app.category.items.FilterPackageLoader
import app.editor.listener.MediaEditorHost
import app.editor.listener.SelectionListener
import app.editor.loader.DefaultAnimatorFactory
import app.editor.loader.FilterSubDownloadCoroutine
import app.editor.loader.FilterEffectAdapterFactory
import app.editor.loader.FilterPackageViewModelProvider
import app.editor.loader.FilterPanelFactory
import app.editor.loader.InsShareDialogFactory
import app.prefs.store.BaseConfig
import app.ui.dialog.InsShareDialog
import app.ui.dialog.TikTokShareDialog
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.Dispatchers

class FragFilterSub(contentLayoutId: Int = R.layout.frag_filter_sub)
    : FragBase(contentLayoutId),
    OnItemClickListener, SelectionListener {

    /**
     * Each of these is built lazily by a factory that receives this fragment. The dialogs and the
     * view model are nullable, so every use goes through a safe call.
     */
    private val packageViewModel: VMPackage? by lazy(FilterPackageViewModelProvider(this))
    private val dialogIns: InsShareDialog? by lazy(InsShareDialogFactory(this))
    private val dialogTikTok: TikTokShareDialog? by lazy(FilterPanelFactory(this))
    private val adapter: AdapterFilterAndEffect by lazy(FilterEffectAdapterFactory(this))
    private val itemAnimator: FiltoDefaultListAnimator by lazy(DefaultAnimatorFactory)

    private val interpolator = LinearInterpolator()
    /**
     * A threshold in milliseconds. onResume compares the time spent away in the other app against
     * it.
     */
    private val followWaitTimes: Int = 3000

    private var isExpand: Boolean = false
    /**
     * 20 dp converted to pixels. expandPackageAt scrolls the tapped package so it sits this far
     * from the left edge.
     */
    private val scrollWith: Int = AndroidUtils.dpToPx(20f).toInt()
    private var lastClickTime: Long = 0
    /**
     * Adapter position of the currently expanded package, or -1 when none is open. It is collapsed
     * before another package expands.
     */
    private var expandPosition: Int = -1
    private var clickPosition: Int = 0
    /**
     * -1 means the adapter position of the selected filter is not known.
     */
    private var selectedPosition: Int = -1
    private var selectedContent: BeanEditContent? = null
    private var selectedStateView: View? = null
    var mediaType: String = ""
    /**
     * True means the follow dialog must still be shown. It starts as the negation of the stored
     * flag and is later driven by trialStateLiveData.
     */
    var isFollowIns: Boolean = !BaseConfig.isUserFollowWithIns
    var isFollowTikTok: Boolean = !BaseConfig.isUserFollowWithTikTok
    /**
     * The package, position and row saved when a follow dialog opens, so onResume can replay the
     * expansion after a follow.
     */
    private var clickBEP: BeanEditPackage? = null
    private var clickView: View? = null
    private var isFollowInsStart: Boolean = false
    /**
     * Wall-clock start times of the follow attempts, compared in onResume.
     */
    private var insFollowStartTime: Long = 0
    private var isFollowTikTokStart: Boolean = false
    private var tikTokFollowStartTime: Long = 0

    /**
     * Does nothing only when the host reports not ready. A host that is not a MediaEditorHost
     * yields null rather than false, so selection still proceeds. Posting to filterModel's effect
     * triggers the observer set up in loadFilters.
     */
    fun selectContent(content: BeanEditContent, position: Int) {
        if ((activity as? MediaEditorHost)?.isReady() == false) return
        val previous = selectedContent
        if (previous != null && previous != content) {
            previous.isSelect = false
            if (selectedPosition == -1) selectedPosition = adapter.getItemPosition(previous)
        }
        content.isSelect = true
        selectedPosition = position
        adapter.notifyDataSetChanged()
        selectedContent = content
        filterModel?.effect?.setValue(content)
    }

    /**
     * If the listed package is installed, opens it through openAppOrBrowser and marks a follow
     * attempt that onResume will evaluate. Otherwise it only shows a toast and no attempt is
     * recorded.
     */
    override fun onSelected() {
        context?.let {
            when {
                AndroidUtils.isPackageInstalled(it, "com.instagram.android") -> {
                    AndroidUtils.openAppOrBrowser(it, "com.instagram.android", "http://instagram.com/_u/example_account", "http://instagram.com/_u/example_account")
                    isFollowInsStart = true
                    insFollowStartTime = System.currentTimeMillis()
                }
                else -> Toast.makeText(it, R.string.unload_ins, Toast.LENGTH_SHORT).show()
            }
        }
    }

    override fun onDeselected() {
        context?.let {
            // Picks the first of the two package names that is installed. An empty string means
            // neither is installed and selects the toast branch.
            val pkg = when {
                AndroidUtils.isPackageInstalled(it, "com.zhiliaoapp.musically") -> "com.zhiliaoapp.musically"
                AndroidUtils.isPackageInstalled(it, "com.ss.android.ugc.trill") -> "com.ss.android.ugc.trill"
                else -> ""
            }
            if (pkg.isNotEmpty()) {
                AndroidUtils.openAppOrBrowser(it, pkg, "https://vm.tiktok.com/example/", "https://vm.tiktok.com/example/")
                isFollowTikTokStart = true
                tikTokFollowStartTime = System.currentTimeMillis()
            } else {
                Toast.makeText(it, R.string.unload_tiktok, Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Without arguments nothing is loaded. The observers are registered only after loadFilters
     * returns, so the adapter is already attached when the state callbacks reach it.
     */
    override fun initData() {
        arguments?.let {
            mediaType = it.getString("mediaType") ?: ""
            val groupId = it.getString("group_id", "")
            lifecycleScope.launch {
                loadFilters(groupId)

                // A true value means the user has followed. It is inverted so that isFollowIns
                // keeps meaning the dialog is still needed.
                subModel?.trialStateLiveData?.observe(this@FragFilterSub) { followedIns ->
                    isFollowIns = !followedIns
                    adapter.setInsShareEnabled(!followedIns)
                }

                subModel?.proStateLiveData?.observe(this@FragFilterSub) { followTik ->
                    isFollowTikTok = !followTik
                    adapter.setTiktokShareEnabled(!followTik)
                }

                subModel?.vipStateLiveData?.observe(this@FragFilterSub) { setUserSub ->
                    if (adapter.isUserSub != setUserSub) {
                        adapter.isUserSub = setUserSub
                        adapter.childNodeProvider.proLocked = setUserSub
                        adapter.notifyDataSetChanged()
                    }
                }
            }
        }
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // Debounce: a tap within 250 ms of the last accepted tap is dropped. For example, taps at
        // 1000 ms and 1200 ms differ by 200, so the second is ignored.
        if (System.currentTimeMillis() - lastClickTime < 250) return
        lastClickTime = System.currentTimeMillis()
        val item = adapter.getItemOrNull(position)

        when {
            item is BeanEditContent -> {
                val pb = view.findViewById<ViewFilterDownLoad>(R.id.view_filter_download_progress)
                // a download is still running for this item
                if (pb.visibility == View.VISIBLE) return
                // While the settings overlay is visible, the tap only logs analytics and posts
                // event_filter_setting_show instead of starting a download. The "free" field is
                // true when lockType equals 1.
                val ivSetting: View = view.findViewById(R.id.fl_node_child_setting)
                if (ivSetting.visibility == View.VISIBLE) {
                    context?.let { context ->
                        EventTracker.trackEvent(
                            "n_intensity_page",
                            context,
                            "name",
                            item.defaultText,
                            "package_name",
                            item.packageName ?: "",
                            "free",
                            item.lockType == 1,
                            "source",
                            mediaType
                        )
                    }
                    eventModel?.postEvent(null, "event_filter_setting_show")
                    return
                }
                // The download runs in lifecycleScope, so it is cancelled when the fragment's
                // lifecycle is destroyed.
                lifecycleScope.launch {
                    FilterSubDownloadCoroutine(
                        this@FragFilterSub,
                        item,
                        position,
                        pb,
                        view.findViewById<ImageView>(R.id.iv_download)
                    ).download()
                }
            }
            item is BeanEditPackage -> {
                when {
                    // Branch order matters. The two lock checks come before expansion, so a locked
                    // package cannot expand until its follow flag clears. When no lock applies and
                    // the adapter is not a BaseNodeAdapter, the tap does nothing.
                    item.lockType == 4 && isFollowIns -> {
                        clickBEP = item
                        clickPosition = position
                        clickView = view
                        dialogIns?.show()
                        eventModel?.postEvent(null, "event_pause_media")
                        context?.let { context -> EventTracker.trackEvent("pop_ins_show", context, "follow_source", "ins") }
                    }
                    item.lockType == 5 && isFollowTikTok -> {
                        clickBEP = item
                        clickPosition = position
                        clickView = view
                        dialogTikTok?.show()
                        eventModel?.postEvent(null, "event_pause_media")
                        context?.let { context -> EventTracker.trackEvent("pop_ins_show", context, "follow_source", "TikTok") }
                    }
                    (adapter is BaseNodeAdapter) -> {
                        when (item.isExpanded) {
                            true -> {
                                isExpand = false
                                expandPosition = -1
                                adapter.collapse(position)
                            }
                            false -> {
                                expandPackageAt(adapter, item, position, view)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * collapse returns the number of child rows it removed, which shifts the later positions.
     * Example: package 2 is open with 4 children and package 8 is tapped; 4 rows are removed, so
     * package 8 is expanded at position 4. Tapping package 1 instead leaves it at 1.
     */
    private fun expandPackageAt(adapter: BaseNodeAdapter, bep: BeanEditPackage, position: Int, view: View) {
        context?.let { EventTracker.trackEvent("n_pack_filter", it, "package_name", bep.defaultText, "source", mediaType) }

        val collapsed = if (expandPosition != -1) adapter.collapse(expandPosition) else 0
        // items after the collapsed package move up by the number of removed children
        expandPosition = if (position > expandPosition) {
            position - collapsed
        } else {
            position
        }
        // Scrolls by the row's x offset minus scrollWith over 150 ms at linear speed, which brings
        // the package near the left edge.
        rl_filter_sub.smoothScrollBy((view.x.toInt() - scrollWith), 0, interpolator, 150)
        isExpand = true
        adapter.expand(expandPosition)
    }

    override fun onResume() {
        super.onResume()
        // A follow counts only if the user stayed away longer than followWaitTimes. Leaving at
        // 10000 ms and returning at 14000 ms gives 4000 > 3000, so it is accepted. Returning at
        // 12000 ms just clears the attempt and shows a toast.
        if (isFollowInsStart) {
            if (System.currentTimeMillis() - insFollowStartTime > followWaitTimes) {
                isFollowInsStart = false
                isFollowIns = false
                BaseConfig.isUserFollowWithIns = true
                adapter.setInsShareEnabled(false)
                dialogIns?.dismiss()
                // The 50 ms post lets resume finish before expanding. The 750 ms post waits for
                // the children to appear, then clicks the first child's row. getViewByPosition
                // takes a layout position, so headerLayoutCount is added to the data index. If
                // that row is not laid out yet, nothing is clicked.
                mainHandler.postDelayed({
                    clickBEP?.let { bep ->
                        clickView?.let { v ->
                            expandPackageAt(adapter, bep, clickPosition, v)
                            rl_filter_sub.postDelayed({
                                val node = bep.childNode?.get(0)
                                if (node is BeanEditContent) {
                                    val contentPos = adapter.getItemPosition(node)
                                    adapter.getViewByPosition(adapter.headerLayoutCount + contentPos, R.id.rl_filter_child_container)?.let { cv ->
                                        onItemClick(adapter, cv, contentPos)
                                        context?.let { ctx -> Toast.makeText(ctx, R.string.follow_thanks_ins, Toast.LENGTH_SHORT).show() }
                                        // Setting true fires the trialStateLiveData observer from
                                        // initData, which turns the Instagram share lock off in
                                        // the adapter.
                                        subModel?.trialStateLiveData?.value = true
                                    }
                                }
                            }, 750)
                        }
                    }
                }, 50)
            } else {
                isFollowInsStart = false
                context?.let { Toast.makeText(it, R.string.unfocus_tiktok, Toast.LENGTH_SHORT).show() }
            }
        }
        // Mirrors the branch above for the TikTok follow, using proStateLiveData and its own
        // flags.
        if (isFollowTikTokStart) {
            if (System.currentTimeMillis() - tikTokFollowStartTime > followWaitTimes) {
                isFollowTikTokStart = false
                isFollowTikTok = false
                BaseConfig.isUserFollowWithTikTok = true
                adapter.setTiktokShareEnabled(false)
                dialogTikTok?.dismiss()
                mainHandler.postDelayed({
                    clickBEP?.let { bep ->
                        clickView?.let { v ->
                            expandPackageAt(adapter, bep, clickPosition, v)
                            rl_filter_sub.postDelayed({
                                val node = bep.childNode?.get(0)
                                if (node is BeanEditContent) {
                                    val contentPos = adapter.getItemPosition(node)
                                    adapter.getViewByPosition(adapter.headerLayoutCount + contentPos, R.id.rl_filter_child_container)?.let { cv ->
                                        onItemClick(adapter, cv, contentPos)
                                        context?.let { ctx -> Toast.makeText(ctx, R.string.follow_thanks_tiktok, Toast.LENGTH_SHORT).show() }
                                        subModel?.proStateLiveData?.value = true
                                    }
                                }
                            }, 750)
                        }
                    }
                }, 50)
            } else {
                isFollowTikTokStart = false
                context?.let { Toast.makeText(it, R.string.unfocus_tiktok, Toast.LENGTH_SHORT).show() }
            }
        }
    }

    /**
     * Returns early on an empty group id or a detached fragment. In that case the loading
     * indicator stays visible and no adapter is attached.
     */
    private suspend fun loadFilters(groupId: String) {
        if (groupId.isEmpty() || context == null) return

        rl_filter_sub.itemAnimator = itemAnimator

        // The loader runs on the IO dispatcher. nodes is null when there is no packageViewModel,
        // and setNewInstance then receives null.
        val nodes = withContext(Dispatchers.IO) {
            packageViewModel?.let { shareModel ->
                FilterPackageLoader(shareModel, mutableListOf(groupId), mediaType).load()
            }
        }

        pb_filter_loading?.visibility = View.GONE
        @Suppress("UNCHECKED_CAST")
        adapter.setNewInstance(nodes as MutableList<BaseNode>?)
        rl_filter_sub.adapter = adapter
        // Orientation 0 is horizontal in RecyclerView.
        rl_filter_sub.layoutManager = LinearLayoutManager(context, 0, false)

        // For a non-null effect, clears the old selection and searches each package's children for
        // an equal BeanEditContent. It marks the first match and stops, then rebinds every row. A
        // null effect clears the selection, but rows refresh only while the fragment is visible
        // and a package is expanded.
        filterModel?.effect?.observe(this) { selected ->
            if (selected != null) {
                selectedStateView?.alpha = 1f
                selectedContent?.isSelect = false
                for (n in adapter.data) {
                    val match = n.childNode?.firstOrNull { child ->
                        child is BeanEditContent && child == selected
                    } as BeanEditContent? ?: continue
                    match.isSelect = true
                    selectedContent = match
                    break
                }
                adapter.notifyDataSetChanged()
            } else {
                selectedStateView?.alpha = 0.2f
                if (isVisible) {
                    selectedContent?.isSelect = false

                    if (isExpand) {
                        // A known selectedPosition is used directly. Otherwise the position is
                        // looked up from selectedContent, and a lookup result of -1 skips the
                        // refresh.
                        if (selectedPosition != -1) {
                            adapter.notifyItemChanged(adapter.headerLayoutCount + selectedPosition)
                        } else if (selectedContent != null) {
                            adapter.getItemPosition(selectedContent).takeIf { it != -1 }?.let {
                                adapter.notifyItemChanged(adapter.headerLayoutCount + it)
                            }
                        }
                    }
                }
            }
        }
    }
}
