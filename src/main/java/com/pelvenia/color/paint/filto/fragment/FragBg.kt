/*
 * Shows a horizontal strip of background choices and writes the tapped colour to the canvas view
 * model's adjust value. The strip holds one entry built from the "uri" argument, followed by fixed
 * colour codes. A selected choice changes on each tap, and a committed choice is kept alongside
 * it. commitPending copies selected into committed, and applyPending pushes committed back to the
 * canvas and adapter, so a caller can keep or revert a trial pick. Views are looked up through a
 * per-view cache that is cleared when the view is destroyed.
 */
package com.pelvenia.color.paint.filto.fragment

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.pelvenia.color.paint.filto.R
import com.pelvenia.color.paint.filto.adapter.AdapterBg
import com.pelvenia.color.paint.filto.bean.BeanBg
import com.pelvenia.color.paint.filto.viewmodel.VMCanvas
import app.editor.loader.BgAdapterFactory
import app.editor.loader.BgCanvasViewModelProvider
import java.util.LinkedList

class FragBg(layout: Int = com.video.editor.filto.R.layout.frag_bg) : FragBase(layout), OnItemClickListener {

    val bgAdapter: AdapterBg by lazy(BgAdapterFactory(this))
    private val canvasLazy = lazy(BgCanvasViewModelProvider(this))
    private var viewCache: HashMap<Int, View?>? = null
    /**
     * Selected and committed both start at position 1, the first fixed colour entry, because
     * position 0 holds the uri entry.
     */
    private var selectedColor: VMCanvas.CanvasAdjust? = null
    private var selectedPosition = 1
    private var committedColor: VMCanvas.CanvasAdjust? = null
    private var committedPosition = 1

    override fun releaseViews() {
        viewCache?.clear()
    }

    /**
     * The committed colour is always reset here, but the strip is only filled when a "uri"
     * argument is present; without that argument the adapter is given no list.
     */
    override fun initData() {
        committedColor = VMCanvas.CanvasAdjust("color", "FFFFFF")
        selectedColor = committedColor
        (findCachedView(R.id.rl_bg) as RecyclerView).adapter = bgAdapter
        (findCachedView(R.id.rl_bg) as RecyclerView).layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        (findCachedView(R.id.rl_bg) as RecyclerView).itemAnimator?.changeDuration = 0
        val covers = arguments?.getString("uri")

        covers?.let {
            LinkedList<BeanBg>().apply {
                add(BeanBg("", it))
                add(BeanBg("FFFFFF"))
                add(BeanBg("000000"))
                add(BeanBg("FECDC2"))
                add(BeanBg("F5998B"))
                add(BeanBg("E5434E"))
                add(BeanBg("BD1B34"))
                add(BeanBg("86081B"))
                add(BeanBg("FFF4C8"))
                add(BeanBg("FEE868"))
                add(BeanBg("FAAD4C"))
                add(BeanBg("FF7020"))
                add(BeanBg("FF0000"))
                add(BeanBg("FFEFF1"))
                add(BeanBg("FEDEE3"))
                add(BeanBg("FF97B5"))
                add(BeanBg("FF006F"))
                add(BeanBg("EBD2E7"))
                add(BeanBg("DD9BD8"))
                add(BeanBg("C74FAF"))
                add(BeanBg("71008C"))
                add(BeanBg("94EAF8"))
                add(BeanBg("5BE6FF"))
                add(BeanBg("02B3D3"))
                add(BeanBg("003F7F"))
                add(BeanBg("DAF0E9"))
                add(BeanBg("ACD3C5"))
                add(BeanBg("02B59E"))
                add(BeanBg("028D7E"))
                add(BeanBg("E5DABF"))
                add(BeanBg("006B4E"))
                add(BeanBg("D7C48F"))
                add(BeanBg("A88056"))
                add(BeanBg("774129"))
                add(BeanBg("402F28"))
                add(BeanBg("ADADAD"))
                add(BeanBg("3D3D3D"))
            }.let { bgAdapter.setNewInstance(it) }
        }
    }

    // Restores the last committed background and selection
    override fun applyPending() {
        // Does nothing when the selection already matches the committed one, so the canvas is not
        // notified again.
        if (selectedColor != committedColor) {
            canvasLazy.value?.adjust?.value = committedColor
            bgAdapter.selectPosition = committedPosition
            selectedColor = committedColor
            selectedPosition = committedPosition
        }
    }

    /**
     * A later applyPending reverts only to the state captured here.
     */
    override fun commitPending() {
        committedColor = selectedColor
        committedPosition = selectedPosition
    }

    /**
     * Lazily creates the map, then returns a cached view or finds it in the current fragment view.
     * A null result is stored but looked up again on the next call because of the elvis check.
     * When there is no fragment view, it returns null without caching.
     */
    fun findCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        return viewCache!![id] ?: run {
            view?.let {
                val v = it.findViewById<View>(id)
                viewCache!![id] = v
                return v
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewCache?.clear()
    }

    override fun onItemClick(
        adapter: BaseQuickAdapter<*, *>,
        view: View,
        position: Int
    ) {
        // Tapping the item that is already highlighted does nothing. For example, tapping position
        // 2 sets selectedPosition to 2 and sends CanvasAdjust("color", "000000") to the canvas.
        if (position != bgAdapter.selectPosition) {
            selectedPosition = position
            bgAdapter.selectPosition = position
            (adapter.getItemOrNull(position) as? BeanBg)?.let {
                selectedColor = VMCanvas.CanvasAdjust("color", it.color)
                canvasLazy.value?.adjust?.value = selectedColor
            }
        }
    }
}
