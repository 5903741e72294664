/*
 * Shows one sticker page, either a local package's stickers in a four-column grid or, when
 * packageId is "-1", a Giphy sticker grid with a search box. initData subscribes to the VIP flag
 * and picks the branch. loadStickers inflates the grid, loads items on the IO dispatcher and may
 * auto-click an item named by the host activity. Item clicks pass an already-present sticker to
 * filterModel through sendContentToFilter, or start a download with a progress view.
 * findViewCached keeps view lookups in viewCache, which is cleared when views are released, and
 * the companion functions let helper classes reach private members.
 */
package com.pelvenia.color.paint.filto.fragment

import android.content.Context
import android.view.View
import android.view.ViewStub
import android.view.animation.ScaleAnimation
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.annotation.LayoutRes
import androidx.appcompat.widget.AppCompatEditText
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.pelvenia.color.paint.filto.R
import com.pelvenia.color.paint.filto.adapter.AdapterSticker
import com.pelvenia.color.paint.filto.bean.BeanEditContent
import com.pelvenia.color.paint.filto.bean.SnapshotContent
import com.pelvenia.color.paint.filto.view.ViewStickerProgress
import com.pelvenia.color.paint.filto.viewmodel.VMPackage
import com.giphy.sdk.ui.pagination.GPHContent
import com.giphy.sdk.ui.views.GiphyGridView
import com.video.editor.filto.R as EditorR

import app.editor.loader.ClickAnimationFactory
import app.editor.loader.GiphyClickListener
import app.editor.loader.SearchClearWatcher
import app.editor.loader.SearchEditorActionListener
import app.editor.loader.SearchFocusListener
import app.editor.loader.StickerAdapterFactory
import app.editor.loader.StickerClickRunnable
import app.editor.loader.StickerDownloadTask
import app.editor.loader.StickerPackageProvider
import app.editor.loader.TintedDrawableProvider
import app.category.items.StickerContentLoader
import app.analytics2.AndroidUtils
import app.editor.listener.MediaEditorHost

import unnamed.FragStickerSubPackageReader
import unnamed.StickerSubClickListener

import kotlinx.coroutines.Dispatchers

import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import java.io.File

class FragStickerSub @JvmOverloads
constructor(@LayoutRes
            layoutId: Int = EditorR.layout.frag_sticker_sub) : com.pelvenia.color.paint.filto.fragment.FragBase(layoutId), OnItemClickListener, View.OnClickListener {

    // Cleared by cancelSearchJob, which first cancels it if it is still active.
    var searchJob: Job? = null

    private val stickerAdapter: AdapterSticker by lazy(StickerAdapterFactory(this))

    private val vmPackage: VMPackage? by lazy(StickerPackageProvider(this))

    // packageId and packageName come from the same reader class, with selector 0 and 1
    // respectively.
    val packageId: String? by lazy(FragStickerSubPackageReader(0, this))

    private val packageName: String? by lazy(FragStickerSubPackageReader(1, this))

    private val clickAnimation: ScaleAnimation by lazy(ClickAnimationFactory.INSTANCE)

    // Stays null until the first findViewCached call creates it.
    private var viewCache: HashMap<Int, View>? = null

    // The progress bar is shown first and hidden on both exit paths, so it only stays visible
    // while items are loading.
    suspend fun loadStickers(packageId: String?) {
        (findViewCached(R.id.pb_sticker) as ProgressBar).visibility = View.VISIBLE
        // A null or empty id returns before the stub is inflated, which leaves the grid absent.
        if (packageId.isNullOrEmpty()) {
            (findViewCached(R.id.pb_sticker) as ProgressBar).visibility = View.GONE
            return
        }

        // Inflating replaces the stub, so this path can run only once per view; a second call
        // would find no stub, and the !! would throw.
        val view = requireView().findViewById<ViewStub>(R.id.vs_sticker_filto)!!
        val inflatedView = view.inflate()
        val sticker = inflatedView.findViewById<RecyclerView>(EditorR.id.sticker_filto)!!
        val defaultItemAnimator = sticker.itemAnimator
        // A change duration of zero stops the default animator from cross-fading rows when they
        // are rebound.
        defaultItemAnimator?.changeDuration = 0
        sticker.setAdapter(stickerAdapter)
        sticker.layoutManager = GridLayoutManager(context, 4, RecyclerView.VERTICAL, false)

        val edits: MutableList<BeanEditContent>?

        edits = if (vmPackage != null) {
            // When vmPackage is null, the adapter receives null instead of a list, its data ends
            // up empty, and the auto-click below is skipped.
            withContext(Dispatchers.IO) { StickerContentLoader(packageId, packageName ?: "").load().toMutableList() }
        } else {
            null
        }
        stickerAdapter.setNewInstance(edits)

        val activity = context
        if (activity is MediaEditorHost) {
            val sourceId = activity.getCachePath()
            val linkId = activity.getSourceName()
            // Both host values must be non-empty and the adapter must hold items. Link "package"
            // clicks row 0; any other link selects the row whose snapshot id equals the cache
            // path.
            if (!linkId.isNullOrEmpty() && !sourceId.isNullOrEmpty() && stickerAdapter.data.isNotEmpty()) {
                if (linkId == "package") {
                    // Posted so row 0 is laid out before its view is looked up and clicked.
                    sticker.post {
                        val parent = stickerAdapter.getViewByPosition(0, EditorR.id.cl_sticker_container)
                        if (parent != null) {
                            parent.performClick()
                        }
                    }
                } else {
                    // The scan keeps the first match. For example, with snapshot ids [a, b, c] and
                    // sourceId "b", position becomes 1, and -1 means no click.
                    var position = -1
                    for ((index, item) in stickerAdapter.data.withIndex()) {
                        if (item.contentSnapshot?.id == sourceId) {
                            position = index
                            break
                        }
                    }
                    AndroidUtils.logTagged(msg = "sticker home Link : $position")
                    if (position != -1) {
                        sticker.post(StickerClickRunnable(this, position))
                    }
                }
            }
        }
        (findViewCached(R.id.pb_sticker) as ProgressBar).visibility = View.GONE
    }

    override fun releaseViews() {
        viewCache?.clear()
    }

    override fun initData() {
        lifecycleScope.launch {
            subModel?.vipStateLiveData?.observe(this@FragStickerSub, object : Observer<Boolean> {
                override fun onChanged(t: Boolean) {
                    // Rebinding happens only when the flag actually changes, so a repeated value
                    // causes no full notifyDataSetChanged.
                    if (stickerAdapter.hideProMark != t) {
                        stickerAdapter.hideProMark = t
                        stickerAdapter.notifyDataSetChanged()
                    }
                }

            })
            // "-1" selects the Giphy sticker page instead of a local package
            if (packageId != "-1") {
                loadStickers(packageId)
            } else {
                (findViewCached(R.id.ll_giphy_download) as LinearLayout).setOnClickListener(this@FragStickerSub)
                val view = requireView().findViewById<ViewStub>(R.id.vs_sticker_giphy)!!.inflate()
                val stickerGiphyGridView = view.findViewById<GiphyGridView>(EditorR.id.sticker_giphy_grid)!!
                // Trending stickers are the starting content, and resetGiphySearch restores them
                // later.
                stickerGiphyGridView.setContent(GPHContent.trendingStickers)
                val stickerSearchEt = view.findViewById<AppCompatEditText>(EditorR.id.sticker_giphy_search)!!
                stickerGiphyGridView.giphyLoadingProvider = TintedDrawableProvider()
                stickerGiphyGridView.showViewOnGiphy = false
                stickerGiphyGridView.fixedSizeCells = true

                stickerGiphyGridView.callback = GiphyClickListener(this@FragStickerSub)
                val stickerSearchCleanIv = view.findViewById<ImageView>(EditorR.id.iv_search_clear)!!
                stickerSearchCleanIv.setOnClickListener(StickerSubClickListener(0, this@FragStickerSub))
                stickerSearchEt.addTextChangedListener(SearchClearWatcher(stickerSearchCleanIv))
                stickerSearchEt.onFocusChangeListener = SearchFocusListener(this@FragStickerSub)
                stickerSearchEt.setOnEditorActionListener(SearchEditorActionListener(this@FragStickerSub, stickerSearchEt, stickerGiphyGridView))
                view.findViewById<TextView>(EditorR.id.tv_search_cancel)!!.setOnClickListener(StickerSubClickListener(1, this@FragStickerSub))
            }

        }
    }

    override fun onClick(v: View) {

    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewCache?.clear()
    }

    // The item's resource folder decides the path. If it exists, the sticker is sent at once;
    // otherwise the row's download starts.
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val item = adapter.getItemOrNull(position)
        if (item is BeanEditContent) {
            view.startAnimation(clickAnimation)
            val resourceFolder = File(AndroidUtils.getResourceDir(item))
            if (resourceFolder.exists()) {
                sendContentToFilter(item)
            } else {
                val progress = view.findViewById<ViewStickerProgress>(EditorR.id.vsp_sticker)!!
                // The visible progress view marks a download already in flight, so a repeat tap on
                // the same row starts nothing.
                if (progress.visibility == View.VISIBLE) {
                    return
                }
                view.findViewById<View>(EditorR.id.iv_download)!!.visibility = View.GONE
                progress.visibility = View.VISIBLE

                // The task is handed the row position along with the progress view it updates.
                lifecycleScope.launch { StickerDownloadTask(this@FragStickerSub, item, progress, position).run() }
            }
        }
    }

    // Hits come from the cache, and misses fall back to the fragment view. Only non-null results
    // are stored, so a missing id is searched again on every call, and the result is null when the
    // fragment has no view.
    fun findViewCached(id: Int): View? {
        val map = viewCache ?: HashMap<Int, View>().also { viewCache = it }
        return map[id] ?: view?.findViewById<View?>(id)?.apply { map[id] = this }
    }

    // The bean is dropped silently unless a parent fragment exists and is visible.
    fun sendContentToFilter(bean: BeanEditContent) {
        val parent = parentFragment
        if (parent != null) {
            if (parent.isVisible) {
                filterModel?.editContent?.value = bean
            }
        }
    }

    // Any exception from cancelling is swallowed. After that the job reference is cleared and the
    // Giphy download row is hidden.
    private fun cancelSearchJob() {
        try {
            if (searchJob?.isActive == true) {
                searchJob?.cancel()
            }
        } catch (ignored: Throwable) {

        }
        searchJob = null
        (findViewCached(R.id.ll_giphy_download) as LinearLayout).visibility = View.GONE
    }

    // Every lookup uses a nullable cast, so views that are absent are skipped. The search is
    // cleared, the keyboard is hidden, focus is cleared and trending stickers are shown again.
    private fun resetGiphySearch() {
        (findViewCached(R.id.tv_search_cancel) as TextView?)?.visibility = View.GONE
        (findViewCached(R.id.iv_giphy_copyright) as ImageView?)?.visibility = View.VISIBLE
        (findViewCached(R.id.sticker_giphy_search) as AppCompatEditText?)?.apply {
            setText("")
            run {
                val activity = context
                // The keyboard is hidden using the edit text's window token, which has no effect
                // if the view is not attached.
                val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
                imm?.hideSoftInputFromWindow(windowToken, 0)
            }
        }
        (findViewCached(R.id.sticker_giphy_search) as EditText?)?.clearFocus()
        (findViewCached(R.id.sticker_giphy_grid) as GiphyGridView?)?.setContent(GPHContent.trendingStickers)
    }

    companion object {
        @JvmStatic
        fun stopSearch(fragBoard: FragStickerSub) {
            fragBoard.cancelSearchJob()
        }

        @JvmStatic
        fun createGiphyContent(fragStickerSub: FragStickerSub, link: String): BeanEditContent {
            return BeanEditContent(
                link,
                isGiphySticker = true,
                contentSnapshot = SnapshotContent(id = AndroidUtils.getGiphyPath(link)),
                packageName = "giphy",
                type = "sticker"
            )
        }

        @JvmStatic
        fun adapterOf(fragStickerSub: FragStickerSub) = fragStickerSub.stickerAdapter

        @JvmStatic
        fun resetSearchView(fragStickerSub: FragStickerSub) {
            fragStickerSub.resetGiphySearch()
        }

    }

}
