/*
 * Runs initData once per view, on the first resume after the view is created, and clears that gate
 * when the view is destroyed. Activity-scoped view models are fetched lazily through
 * DimensionUtil. A coroutine started at construction feeds the media view model's progress into
 * onTick. The other open hooks are empty defaults; callbacks posted to mainHandler are dropped in
 * onDestroy.
 */
package com.pelvenia.color.paint.filto.fragment

import android.os.Handler
import android.os.Looper
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.whenCreated
import androidx.lifecycle.whenResumed
import androidx.lifecycle.whenStarted
import app.util.DimensionUtil
import com.pelvenia.color.paint.filto.viewmodel.VMEvent
import com.pelvenia.color.paint.filto.viewmodel.VMFilter
import com.pelvenia.color.paint.filto.viewmodel.VMMedia
import com.pelvenia.color.paint.filto.viewmodel.VMSub
import kotlinx.coroutines.launch

abstract class FragBase(contentLayoutId: Int) : Fragment(contentLayoutId) {

    /**
     * Gates initData; it is cleared in onDestroyView so that a recreated view gets initialised
     * again.
     */
    private var loaded = false
    val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Each lazy resolves on first access and keeps its result, so a null obtained while the
     * fragment has no activity stays null.
     */
    private val mediaLazy = lazy { activity?.let { DimensionUtil.viewModelOf(it, VMMedia::class.java) } }
    private val subLazy = lazy { activity?.let { DimensionUtil.viewModelOf(it, VMSub::class.java) } }
    private val eventLazy = lazy { activity?.let { DimensionUtil.viewModelOf(it, VMEvent::class.java) } }
    private val filterLazy = lazy { activity?.let { DimensionUtil.viewModelOf(it, VMFilter::class.java) } }

    val subModel: VMSub?
        get() = subLazy.value

    val eventModel: VMEvent?
        get() = eventLazy.value

    val filterModel: VMFilter?
        get() = filterLazy.value

    abstract fun initData()
    open fun applyPending() {

    }

    open fun commitPending() {

    }

    override fun onDestroy() {
        mainHandler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        loaded = false
        releaseViews()
    }

    /**
     * This is the same check as in the whenResumed block, so whichever runs first calls initData
     * and the other finds loaded already set.
     */
    override fun onResume() {
        super.onResume()
        if (!loaded) {
            loaded = true
            initData()
        }
    }

    open fun releaseViews() {

    }

    open fun onLoadData() {

    }

    open fun onVisibilityChanged(visible: Boolean) {

    }

    open fun onPaused() {

    }

    open fun onResumed() {

    }

    open fun shouldLoad(): Boolean {
        return true
    }

    open fun onTick(time: Long) {

    }

    open fun onTimeChanged(time: Long) {

    }

    init {
        lifecycleScope.launch {
            whenCreated {

            }
            // Data is initialised once per view, the first time the fragment is resumed after it is created
            whenResumed {
                if (!loaded) {
                    loaded = true
                    initData()
                }
            }
            whenStarted {
                // The fragment is the lifecycle owner, so the subscription ends with it; updates
                // that arrive while the fragment is not visible are dropped.
                mediaLazy.value?.progress?.observe(this@FragBase, Observer {
                    if (isVisible) {
                        onTick(it)
                    }
                })
            }
        }
    }
}
