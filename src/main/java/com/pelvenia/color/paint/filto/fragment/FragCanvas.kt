/*
 * Hosts a canvas panel that switches between two child pages, tagged "ratio" and "bg", inside
 * fl_frag_container, and sends border slider changes to a VMCanvas shared through the activity.
 * initData reads the arguments and opens the ratio page only when a nonzero ratio was passed. It
 * also wires the two title views and the border listener. showTab hides the current child and then
 * shows the tagged child, or adds it if it does not exist yet. commitPending records the border
 * value; applyPending later restores that value and passes both calls down to every child
 * FragBase.
 */
package com.pelvenia.color.paint.filto.fragment

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.pelvenia.color.paint.filto.view.ViewBorder
import com.pelvenia.color.paint.filto.viewmodel.VMCanvas
import com.video.editor.filto.R

/**
 * description：画布 Fragment
 *
 * 切换画幅(ratio)/背景(bg)二级页面，并处理边框 ViewBorder 进度
 */
class FragCanvas(layoutRes: Int = R.layout.frag_canvas) : FragBase(layoutRes) ,
    View.OnClickListener,
    ViewBorder.OnProgressChangeListener {

    /**
     * Zero means no ratio page: the ratio tab is not opened at start and showTab will not create
     * FragRatio.
     */
    var ratio: Float = 0f
    var uri: String? = null

    /**
     * borderProgress follows the user's drags, while pendingProgress is the value recorded by
     * commitPending that applyPending returns to.
     */
    private var borderProgress: Float = 0f
    private var pendingProgress: Float = 0f

    /**
     * The model is scoped to the activity, so other screens in the same activity see the same
     * instance. If there is no activity at first access, lazy caches null for good.
     */
    private val viewModel: VMCanvas? by lazy { activity?.let { ViewModelProvider(it).get(VMCanvas::class.java) } }

    private var currentFragment: Fragment? = null

    override fun initData() {
        // Bundle.getFloat returns 0 for a missing key, so with no argument no tab is shown until a
        // title is tapped.
        ratio = arguments?.getFloat("ratio") ?: 0f
        uri = getArguments()?.getString("uri")


        if (ratio != 0f) { 
            getCachedView(R.id.tv_title_ratio)!!.isSelected=true
            showTab("ratio") 
        }

        getCachedView(R.id.tv_title_ratio)!!.setOnClickListener(this)
        getCachedView(R.id.tv_title_bg)!!.setOnClickListener(this)


        (getCachedView(R.id.v_border)!! as ViewBorder).setOnProgressChange(this)
    }

    override fun onClick(v: View) {

        when(v.id){
            R.id.tv_title_bg -> {
                (getCachedView(R.id.tv_title_ratio)!! as TextView).setSelected(false)
                (getCachedView(R.id.tv_title_bg)!! as TextView).setSelected(true)
                showTab("bg")
            }
            R.id.tv_title_ratio -> {
                (getCachedView(R.id.tv_title_ratio)!! as TextView).setSelected(true)
                (getCachedView(R.id.tv_title_bg)!! as TextView).setSelected(false)
                showTab("ratio")
            }
            else ->{

            }
        }

    }

    /**
     * Java callers see this method as canvasViewModel.
     */
    @JvmName("canvasViewModel")
    fun getViewModel() : VMCanvas? {
        return viewModel
    }



    override fun onDestroyView() {
        super.onDestroyView()
        releaseViews()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)

        // When the panel is hidden, each list is scrolled so that its selected item sits at the
        // top with zero offset.
        if (hidden) {
            // 隐藏时把画幅/背景列表的滚动位置重置到当前选中项
            (childFragmentManager.findFragmentByTag("ratio") as? FragRatio)?.let { frag ->
                val rv = frag.view?.findViewById<RecyclerView>(R.id.rv_ratio)
                (rv?.layoutManager as? LinearLayoutManager)?.scrollToPositionWithOffset(frag.getRatioAdapter().selPosition, 0)
            }
            (childFragmentManager.findFragmentByTag("bg") as? FragBg)?.let { frag ->
                val rv = frag.findCachedView(R.id.rl_bg) as RecyclerView?
                (rv?.layoutManager as? LinearLayoutManager)?.scrollToPositionWithOffset(frag.bgAdapter.selectPosition, 0)
            }
        }
    }



    override fun onBorderProgressChanged(fromUser: Boolean, progress: Float) {
        // Only drags by the user update the label and the model. For example, progress 0.375 gives
        // the label "37", because toInt truncates.
        if (fromUser) {
            borderProgress = progress
            (getCachedView(R.id.tv_border_ratio) as TextView).setText("${(borderProgress * 100).toInt()}")
            getViewModel()?.adjust?.setValue(VMCanvas.CanvasAdjust("border", progress.toString()))
        }
    }

    override fun releaseViews() { viewCache?.clear() }



    override fun applyPending() {
        // Example: pending 0.2 and border 0.5 give the slider 20%, the label "20" and the model
        // "0.2", and borderProgress becomes 0.2 so a second call does nothing.
        if (pendingProgress != borderProgress) {
            (getCachedView(R.id.v_border) as ViewBorder).setProgressPercent(pendingProgress)
            (getCachedView(R.id.tv_border_ratio) as TextView).text = "${(pendingProgress * 100).toInt()}"
            getViewModel()?.adjust?.setValue(VMCanvas.CanvasAdjust("border", pendingProgress.toString()))
            borderProgress = pendingProgress
        }
        childFragmentManager.fragments.forEach { (it as? FragBase)?.applyPending() }
    }

    override fun commitPending() {
        pendingProgress = borderProgress
        childFragmentManager.fragments.forEach { (it as? FragBase)?.commitPending() }
    }

    private var viewCache: HashMap<Int, View>? = null
    fun getCachedView(id: Int): View? {
        // The map is created on first use. Only views that are found are stored, so after
        // releaseViews the lookups are filled again from the new view.
        val cache = viewCache ?: HashMap<Int, View>().also { viewCache = it }
        return cache[id] ?: view?.findViewById<View>(id)?.also { cache[id] = it }
    }

    fun showTab(tag: String) {
        // Any other tag skips the post but still goes through the transaction.
        when (tag) {
            "ratio" -> getViewModel()?.info?.postValue("ratio")
            "bg" -> getViewModel()?.info?.postValue("bg")
        }
        var fragment = childFragmentManager.findFragmentByTag(tag)
        val transaction = childFragmentManager.beginTransaction()
        // The previous child is hidden first. If the same tag is requested again, it is hidden and
        // then shown again in the same transaction.
        currentFragment?.let { transaction.hide(it) }
        if (fragment != null) {
            currentFragment = fragment
            transaction.show(fragment)
        } else {
            // If nothing is created, the transaction only hides the current child, and
            // currentFragment keeps pointing at it.
            fragment = when {
                tag.equals("ratio", ignoreCase = true) && ratio != 0f ->
                    FragRatio().apply { arguments = Bundle().apply { putFloat("ratio", ratio) } }
                tag.equals("bg", ignoreCase = true) ->
                    FragBg().apply { arguments = Bundle().apply { putString("uri", uri) } }
                else -> null
            }
            if (fragment != null) {
                currentFragment = fragment
                transaction.add(R.id.fl_frag_container, fragment, tag)
            }
        }
        // This commits even after the state has been saved, accepting that the change may be lost
        // if the state is restored.
        transaction.commitAllowingStateLoss()
    }

}
