/*
 * Hosts the effect panel as a container for one FragEffectAll child. The child is tagged
 * "complete" for photos and "section" for other media when the context is a MediaEditorHost.
 * Loading, resume, pause and playback-time callbacks go to that current child. Each time the panel
 * is shown again (unless skipNextResume is set), the edit state of the ActivityMediaEdit is saved
 * into a BeanEffectCache. applyPending rolls the activity back to that saved state. commitPending
 * only passes the call to the children, so the saved state is renewed only by cacheState.
 */
package com.pelvenia.color.paint.filto.fragment

import android.os.Bundle
import androidx.fragment.app.Fragment
import app.analytics2.AndroidUtils
import app.editor.listener.MediaEditorHost
import app.video.effect.AddEffectFiltersTask
import com.pelvenia.color.paint.filto.activity.ActivityMediaEdit
import com.pelvenia.color.paint.filto.bean.BeanEffectCache
import com.pelvenia.color.paint.filto.media.VideoView
import com.pelvenia.color.paint.filto.view.ViewEffectPosition
import com.video.editor.filto.R
import java.util.HashMap
import java.util.LinkedList

class FragEffect(layoutRes: Int = R.layout.frag_effect) : FragBase(layoutRes) {
    private val editType: String? by lazy { arguments?.getString("mediaEditType") }
    private val mediaType: String? by lazy { arguments?.getString("mediaType") }
    /**
     * This is null when there are no arguments and false when the key is missing, because
     * getBoolean defaults to false.
     */
    private val photoCovert: Boolean? by lazy { arguments?.getBoolean("photoCovert") }
    private val contentFromHomeLink: Boolean by lazy { arguments?.getBoolean("contentFromHomeLink") ?: false }

    /** 当前二级 tab(effect section / complete) */
    private var currentFragment: FragBase? = null
    /**
     * Stays null unless cacheState ran with an ActivityMediaEdit context. While it is null,
     * applyPending stops after the children.
     */
    private var cache: BeanEffectCache? = null
    /**
     * Set from outside to skip the next save when the panel is shown. It is cleared the next time
     * the panel is unhidden.
     */
    var skipNextResume = false

    override fun releaseViews() {}

    override fun initData() {
        val activity = context
        // "photo" takes priority. If neither branch applies, no child exists and shouldLoad
        // returns true.
        if (mediaType == "photo") {
            showSubFragment("complete")
        } else if (activity is MediaEditorHost) {
            showSubFragment("section")
        }
        cacheState()
    }

    override fun shouldLoad(): Boolean {
        return if (currentFragment != null) currentFragment!!.shouldLoad() else true
    }

    override fun onLoadData() {
        if (currentFragment != null) currentFragment!!.onLoadData()
    }

    override fun onVisibilityChanged(visible: Boolean) {
        // Only the "complete" child gets visibility changes, even when "section" is the current
        // one.
        val complete = childFragmentManager.findFragmentByTag("complete") as? FragBase
        complete?.onVisibilityChanged(visible)
    }

    override fun onResumed() {
        if (currentFragment != null) currentFragment!!.onResumed()
    }

    override fun onPaused() {
        if (currentFragment != null) currentFragment!!.onPaused()
    }

    override fun onTimeChanged(playTime: Long) {
        if (currentFragment != null) currentFragment!!.onTimeChanged(playTime)
    }

    override fun onTick(playTime: Long) {
        if (currentFragment != null) currentFragment!!.onTick(playTime)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)

        AndroidUtils.logTagged(msg = "hiddenChanged $hidden")

        if (hidden) {
            filterModel?.selected?.setValue(false)
        } else {
            if (!skipNextResume) {
                cacheState()
            } else {
                skipNextResume = false
            }
        }
    }

    override fun applyPending() {
        val complete = childFragmentManager.findFragmentByTag("complete") as? FragBase
        val section = childFragmentManager.findFragmentByTag("section") as? FragBase
        complete?.applyPending()
        section?.applyPending()

        val context = getContext()
        if (context is ActivityMediaEdit) {
            val c = cache ?: return
            val activity = context
            // The activity is reset before the restore starts, so the flags and maps below start
            // from a cleared state.
            activity.resetEditState2()
            c.restoreFilterPosition()
            activity.setEffectsFragmentVisible(c.effectSectionIconStatus)
            activity.dispatchEffectState(c.effectWholeClearIconStatus)
            activity.fragmentShown = true
            // Marked as edited when the saved filter list had at least one entry.
            activity.effectEdited = !c.filterList.isEmpty()
            activity.isDynamicContent = c.effectIsDynamic
            activity.currentCompleteFilter = c.effectCompleteProFilter
            val videoView = activity.findChildView(R.id.vv_media) as VideoView
            // The filter task is queued on the view, then requestRender asks for a redraw so the
            // restored filters are drawn.
            videoView.queueEvent(
                AddEffectFiltersTask(
                    videoView,
                    c.effectCompleteFilter,
                    c.filterList
                )
            )
            videoView.requestRender()
            // resetEditState2 above cleared the live maps, so putAll restores the snapshot as it
            // was; keys added since it are gone.
            activity.effectProFilters.putAll(c.effectProUseCacheHashMap)
            activity.audioTracks.putAll(c.effectFilterCacheHashMap)
            activity.effectPositionCache.putAll(c.effectPositionCacheHashMap)
            activity.effectCacheByPackage.putAll(c.effectUseCacheMapByPackageName)
            activity.extraParams.putAll(c.effectNameMappingPackageNameMap)

            (activity.findChildView(R.id.view_effect_position) as ViewEffectPosition).beanEffectPositionWhole =
                c.beanEffectCompletePosition
            (activity.findChildView(R.id.view_effect_position) as ViewEffectPosition).beanEffectPositionSection.addAll(c.beanEffectPosition)
            (activity.findChildView(R.id.view_effect_position) as ViewEffectPosition).updateClipRange()

            (activity.findChildView(R.id.view_effect_position) as ViewEffectPosition).invalidate()

            // Pro if any pro filter was restored or a complete filter is set. For example, 0 pro
            // filters and a null complete filter give false.
            activity.isEffectPro =
                                            !(activity.effectProFilters.size == 0 && activity.currentCompleteFilter == null)
            activity.updatePlaybackState()
        }
    }

    override fun commitPending() {
        val complete = childFragmentManager.findFragmentByTag("complete") as? FragBase
        val section = childFragmentManager.findFragmentByTag("section") as? FragBase
        complete?.commitPending()
        section?.commitPending()
    }


    fun cacheState() {
        val context = getContext()
        if (context is ActivityMediaEdit) {
            val activity = context
            // Lists and maps are copied into new collections, so later live edits do not change
            // the saved state. The whole position and complete filter are passed as they are.
            cache = BeanEffectCache(
                (activity.findChildView(R.id.view_effect_position) as ViewEffectPosition).beanEffectPositionWhole,
                (activity.findChildView(R.id.vv_media) as VideoView).effectCompleteFilter,
                activity.currentCompleteFilter,
                activity.hasInnerSource,
                activity.needResetEdit,
                activity.isDynamicContent,
                LinkedList((activity.findChildView(R.id.vv_media) as VideoView).effectFilters),
                LinkedList((activity.findChildView(R.id.view_effect_position) as ViewEffectPosition).beanEffectPositionSection),
                HashMap(activity.effectProFilters),
                HashMap(activity.audioTracks),
                HashMap(activity.effectPositionCache),
                HashMap(activity.effectCacheByPackage),
                HashMap(activity.extraParams)
            )
            // applyPending calls the matching restoreFilterPosition on this same object.
            cache!!.cacheFilterPosition()
        }
    }

    /** 切换二级 tab：已存在则复用，否则新建 FragEffectAll */
    fun showSubFragment(tag: String) {
        // The model's time mode gets the tag before the switch.
        filterModel?.timeMode?.setValue(tag)
        val transaction = childFragmentManager.beginTransaction()
        currentFragment?.let { transaction.hide(it) }
        var fragment: Fragment? = childFragmentManager.findFragmentByTag(tag)
        // A child that already exists is reused as it is, and its original arguments stay
        // unchanged.
        if (fragment != null) {
            transaction.show(fragment)
        } else {
            // A missing edit type is passed to the child as an empty string.
            val type = editType ?: ""
            val mediaType = this.mediaType
            val photoConvert = photoCovert
            val fromHomeLink = contentFromHomeLink
            fragment = FragEffectAll().apply {
                arguments = Bundle().apply {
                    putString("time_mode", tag)
                    putBoolean("contentFromHomeLink", fromHomeLink)
                    putString("editType", type)
                    putString("mediaType", mediaType)
                    // The key is written only when the value is known, so otherwise the child does
                    // not find it.
                    if (photoConvert != null) putBoolean("photoCovert", photoConvert)
                }
            }
            transaction.add(R.id.fl_frag_effect_sub_container, fragment, tag)
        }
        // currentFragment changes only for FragEffectAll children, and every child built here is
        // one.
        if (fragment is FragEffectAll) {
            currentFragment = fragment as FragEffectAll
        }
        transaction.commitAllowingStateLoss()
    }
}
