/*
 * Hosts the sticker picker inside a bottom sheet. initData shows a spinner and watches the
 * activity-scoped VMPackage list, handing each emitted list to StickerTabSetupCoroutine before
 * hiding the spinner. Sheet states drive the layout: collapsed and expanded re-anchor the spinner
 * and pager bottoms, while hidden hides the keyboard and posts "event_sticker_frag_hide", as a tap
 * on the top holder also does. Hiding the fragment resets the search page and collapses the sheet,
 * and showing it jumps the pager to page 0. scrollToSelectedPackage finds the package tied to the
 * host's cache path and posts a page change.
 */
package com.pelvenia.color.paint.filto.fragment

import android.content.Context
import android.content.res.Resources
import android.util.TypedValue
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatEditText
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.widget.ViewPager2
import app.editor.listener.MediaEditorHost
import app.editor.loader.StickerBottomSheetProvider
import app.editor.loader.StickerTabSetupCoroutine
import com.pelvenia.color.paint.filto.bean.BeanEditPackage
import com.pelvenia.color.paint.filto.db.AppDatabase
import com.pelvenia.color.paint.filto.viewmodel.VMPackage
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.tabs.TabLayoutMediator
import com.video.editor.filto.R
import kotlinx.coroutines.launch

class FragSticker @JvmOverloads constructor(contentLayoutId: Int = R.layout.frag_sticker) : FragBase(contentLayoutId), View.OnClickListener {

    /**
     * Detached in onDestroy. Nothing in this class assigns it.
     */
    var tabMediator: com.google.android.material.tabs.TabLayoutMediator? = null

    /**
     * Initializer for the behavior property below, so the sheet behavior is resolved on first
     * access.
     */
    private val behaviorLazy = lazy(StickerBottomSheetProvider(this))

    override fun initData() {
        requireView().findViewById<View>(R.id.v_top_holder)!!.setOnClickListener(this)
        lifecycleScope.launch {
            val mActivity = activity
            if (mActivity != null) {
                requireView().findViewById<ProgressBar>(R.id.pb_sticker)!!.visibility = View.VISIBLE
                // The view model is scoped to the activity, so fragments of that activity share
                // the package list.
                val vm = ViewModelProvider(mActivity).get(VMPackage::class.java)
                // This runs for each emitted list while the fragment is at least started, so every
                // refresh rebuilds the tabs and hides the spinner.
                vm.packageItems.observe(this@FragSticker) { packages ->
                    submitPackages(packages)
                    requireView().findViewById<ProgressBar>(R.id.pb_sticker)!!.visibility = View.GONE
                }
            }
            behavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
                override fun onSlide(bottomSheet: View, slideOffset: Float) {

                }

                override fun onStateChanged(bottomSheet: View, newState: Int) {
                    when (newState) {
                        // Collapsed: the bottoms of the spinner and the pager align with the
                        // bottom of v_bottom_holder.
                        BottomSheetBehavior.STATE_COLLAPSED -> {
                            hideKeyboardAndClearSearch()
                            val layoutParams = requireView().findViewById<ProgressBar>(R.id.pb_sticker)!!.layoutParams
                            if (layoutParams is androidx.constraintlayout.widget.ConstraintLayout.LayoutParams) {
                                layoutParams.bottomToBottom = R.id.v_bottom_holder
                            }
                            val layoutParams2 =
                                requireView().findViewById<ViewPager2>(R.id.vp_sticker)!!.layoutParams
                            if (layoutParams2 is androidx.constraintlayout.widget.ConstraintLayout.LayoutParams) {
                                layoutParams2.bottomToBottom = R.id.v_bottom_holder
                            }
                            // The params were changed in place, so a layout pass is requested to
                            // apply the new constraints.
                            requireView().findViewById<ViewPager2>(R.id.vp_sticker)!!.requestLayout()
                        }
                        // Expanded: both bottoms align with the whole cl_sticker container
                        // instead.
                        BottomSheetBehavior.STATE_EXPANDED -> {
                            val layoutParams = requireView().findViewById<ProgressBar>(R.id.pb_sticker)!!.layoutParams
                            if (layoutParams is androidx.constraintlayout.widget.ConstraintLayout.LayoutParams) {
                                layoutParams.bottomToBottom = R.id.cl_sticker
                            }
                            val layoutParams2 =
                                requireView().findViewById<ViewPager2>(R.id.vp_sticker)!!.layoutParams
                            if (layoutParams2 is androidx.constraintlayout.widget.ConstraintLayout.LayoutParams) {
                                layoutParams2.bottomToBottom = R.id.cl_sticker
                            }
                            requireView().findViewById<ViewPager2>(R.id.vp_sticker)!!.requestLayout()
                        }
                        // This state is reachable only because isHideable is set to true below.
                        BottomSheetBehavior.STATE_HIDDEN -> {
                            hideSoftKeyboard()
                            eventModel?.postEvent(null, "event_sticker_frag_hide")
                        }

                    }
                }
            })

            behavior.isHideable = true
            // Converts 350 dp to pixels with the system display metrics and truncates. At density
            // 2.625 this gives 918.75, which is stored as 918.
            if (context != null) behavior.peekHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 350f, Resources.getSystem().displayMetrics).toInt()
        }
    }

    override fun onClick(v: View) {
        if (v.id == R.id.v_top_holder) {
            hideSoftKeyboard()
            eventModel?.postEvent(null, "event_sticker_frag_hide")
        }
    }

    override fun onDestroy() {
        // Detaching before super removes the mediator's listeners from the tab layout and the
        // pager.
        tabMediator?.detach()
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) {
            hideSoftKeyboard()
            (childFragmentManager.findFragmentByTag("f0") as? FragStickerSub)?.takeIf { it.packageId == "-1" }?.run {
                FragStickerSub.resetSearchView(this)
                FragStickerSub.stopSearch(this)
            }
            behavior.state = BottomSheetBehavior.STATE_COLLAPSED
        }else {
            // Posting lets the jump run after the pager's queued work. Passing false skips the
            // smooth scroll.
            requireView().findViewById<ViewPager2>(R.id.vp_sticker)!!.post(
                Runnable { 
                    requireView().findViewById<ViewPager2>(R.id.vp_sticker)!!.setCurrentItem(0, false) 
                })
        }
    }

    private val behavior: BottomSheetBehavior<ConstraintLayout> by behaviorLazy

    fun getBottomSheetBehavior() = behavior

    /**
     * Returns null when no view exists, where requireView would throw.
     */
    fun findCachedViewById(id: Int): View? = view?.findViewById(id)

    companion object {
        @JvmStatic
        fun hideKeyboard(fragment: FragSticker) {
            fragment.hideSoftKeyboard()
        }
    }

    var autoCollapseEnabled = true

    private fun hideSoftKeyboard() {
        // requireView throws when the view is gone, so this must run while the view exists.
        val view = requireView().findViewById<ConstraintLayout>(R.id.cl_sticker)!!
        val inputMethodManager = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
        inputMethodManager?.hideSoftInputFromWindow(view.windowToken, 0)
    }

    private fun hideKeyboardAndClearSearch() {
        hideSoftKeyboard()
        val fragment = childFragmentManager.findFragmentByTag("f0")
        if (fragment is FragStickerSub && fragment.packageId == "-1") {
            // Only the search page's field loses focus, and other pages are untouched.
            fragment.view?.findViewById<AppCompatEditText>(R.id.sticker_giphy_search)?.clearFocus()
        }
    }

    private fun submitPackages(packages: List<BeanEditPackage>) {
        // Each emission starts a separate coroutine, so a new list can begin setup while an
        // earlier setup is still running.
        lifecycleScope.launch { StickerTabSetupCoroutine(this@FragSticker, packages).setUp() }
    }

    suspend fun scrollToSelectedPackage(packages: List<BeanEditPackage>) {
        // Each lookup here ends the function silently when its result is missing: a context that
        // is not a host, a null or empty cache path, no content for the snapshot, or no package
        // for the content's businessPackageId.
        val host = context as? MediaEditorHost ?: return
        val snapshotId = host.getCachePath().takeIf { !it.isNullOrEmpty() } ?: return
        val content =
            AppDatabase.getDatabase().getDao().getFirstContentBySnapshotId(snapshotId) ?: return
        val selectedPackage =
            AppDatabase.getDatabase().getDao().getStickerPackageById(content.businessPackageId) ?: return
        val selectedId = selectedPackage.id
        // For example, ids [a, b, c] with b selected give position 1. An id that is not in the
        // list gives -1, and nothing scrolls.
        val position = packages.indexOfFirst { pkg -> pkg.id == selectedId }
        if (position == -1) return
        // Posting to the pager makes the page change run later on the main thread, after work
        // already queued.
        requireView().findViewById<ViewPager2>(R.id.vp_sticker)!!.post(
            ScrollToPageRunnable(
                position = position,
                sticker = this,
                selectedId = selectedId,
                packages = packages,
            )
        )
    }

}
