/*
 * Shows a horizontal list of aspect-ratio choices and sends the tapped one to a shared canvas view
 * model as a CanvasAdjust tagged "ratio". Taps change only the pending choice and index.
 * commitPending makes the pending pair the new baseline. applyPending rolls the view model and the
 * list selection back to that baseline when the two differ.
 */
package com.pelvenia.color.paint.filto.fragment

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.editor.loader.RatioCanvasViewModelProvider
import app.editor.loader.RatioAdapterFactory
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.pelvenia.color.paint.filto.adapter.AdapterRatio
import com.pelvenia.color.paint.filto.bean.BeanRatio
import com.pelvenia.color.paint.filto.viewmodel.VMCanvas
import com.video.editor.filto.R
import java.util.LinkedList

class FragRatio @JvmOverloads constructor(contentLayoutId: Int = R.layout.frag_ratio): FragBase(contentLayoutId), OnItemClickListener {

    /**
     * Last committed choice and list index. The index starts at 0, the Original entry, which
     * matches the savedRatio set in initData.
     */
    private var savedRatio: VMCanvas.CanvasAdjust? = null
    /**
     * Pending choice and index, changed by taps until they are committed or rolled back.
     */
    private var currentRatio: VMCanvas.CanvasAdjust? = null
    private var savedPosition: Int = 0
    private var selectedPosition: Int = 0

    /**
     * Built on first use by getRatioAdapter, so initData and onItemClick share one adapter.
     */
    private val ratioAdapterLazy = lazy(RatioAdapterFactory(this))

    private val viewModelLazy = lazy(RatioCanvasViewModelProvider(this))

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun initData() {
        // A zero change duration makes selection changes redraw at once instead of animating.
        requireView().findViewById<RecyclerView>(R.id.rv_ratio)!!.itemAnimator?.changeDuration = 0
        requireView().findViewById<RecyclerView>(R.id.rv_ratio)!!.adapter = getRatioAdapter()
        requireView().findViewById<RecyclerView>(R.id.rv_ratio)!!.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        // A missing "ratio" argument reads as 0f, and the list then stays empty. The value is used
        // only as this gate.
        val ratio = arguments?.getFloat("ratio") ?: 0f
        val mContext = context
        if (ratio != 0f && mContext != null) {
            val linkedList = LinkedList<BeanRatio>()
            // Original starts as both the saved and the current choice, so applyPending does
            // nothing until a tap changes it.
            savedRatio = VMCanvas.CanvasAdjust("ratio",mContext.getString(R.string.original))
            currentRatio = savedRatio
            linkedList.add(BeanRatio(mContext.getString(R.string.original), R.drawable.filto_android170_14, R.drawable.filto_android170_14, 1f))
            // The last number is width over height. For example, 9:16 gives 9 / 16 = 0.5625, while
            // Original carries 1f.
            linkedList.add(BeanRatio("1:1", R.drawable.filto_android170_15, R.drawable.filto_android170_16, 1f))
            linkedList.add(BeanRatio("9:16", R.drawable.filto_android170_17, R.drawable.filto_android170_18, 0.5625f))
            linkedList.add(BeanRatio("4:5", R.drawable.filto_android170_19, R.drawable.filto_android170_20,0.8f))
            linkedList.add(BeanRatio("16:9", R.drawable.filto_android170_19, R.drawable.filto_android170_20,1.778f))
            linkedList.add(BeanRatio("3:4", R.drawable.filto_android170_19, R.drawable.filto_android170_20,0.75f))
            linkedList.add(BeanRatio("4:3", R.drawable.filto_android170_23, R.drawable.filto_android170_24,1.333f))
            linkedList.add(BeanRatio("2:3", R.drawable.filto_android170_23, R.drawable.filto_android170_24,0.6667f))
            linkedList.add(BeanRatio("3:2", R.drawable.filto_android170_23, R.drawable.filto_android170_24,1.5f))
            linkedList.add(BeanRatio("1.91:1", R.drawable.filto_android170_25, R.drawable.filto_android170_26,1.91f))
            linkedList.add(BeanRatio("9:19.5", R.drawable.filto_android170_27, R.drawable.filto_android170_28,0.4615f))
            getRatioAdapter().setNewInstance(linkedList)
        }
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val ratioAdapter = getRatioAdapter()
        // Tapping the entry that is already selected is ignored, so the view model gets no
        // duplicate update.
        if (position != ratioAdapter.selPosition) {
            ratioAdapter.selPosition = position
            selectedPosition = position
            val item = adapter.getItemOrNull(position)
            if (item is BeanRatio) {
                val canvas = VMCanvas.CanvasAdjust("ratio",item.ratioStr)
                // If the view model or its adjust holder is null, the update is skipped, but
                // currentRatio is still replaced.
                viewModelLazy.value?.adjust?.value = canvas
                currentRatio = canvas
            }
        }
    }

    override fun applyPending() {
        // The comparison uses equals. If the choices differ, the saved choice is sent again and
        // the saved index is selected again.
        if (currentRatio != savedRatio) {
            viewModelLazy.value?.adjust?.value = savedRatio
            getRatioAdapter().selPosition = savedPosition
            currentRatio = savedRatio
            selectedPosition = savedPosition
        }
    }

    override fun commitPending() {
        // A later applyPending rolls back only to the state copied here.
        savedRatio = currentRatio
        savedPosition = selectedPosition
    }

    fun getRatioAdapter(): AdapterRatio {
        return ratioAdapterLazy.value
    }
}
