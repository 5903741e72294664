/*
 * Lets the user adjust the strength of each effect filter that the hosting editor activity
 * supplies, with one tab per filter and a shared seek bar. refreshSettings pulls the filter map
 * and tracking fields from the MediaEditorHost, rebuilds the BeanSetting list and the tabs, and
 * then wires the seek bar and a FilterTabSelectListener. onProgressChanged writes progress/100
 * into the current filter. The session ends with commitPending, which commits every filter, or
 * applyPending, which reverts every filter; the reset dialog also reverts them all. View lookups
 * go through a cache that is cleared whenever the view hierarchy goes away.
 */
package com.pelvenia.color.paint.filto.fragment

import android.view.LayoutInflater
import android.view.View
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.pelvenia.color.paint.filto.R as FiltoR
import com.pelvenia.color.paint.filto.bean.BeanSetting
import com.pelvenia.color.paint.filto.view.ViewFilterSetting
import com.google.android.material.tabs.TabLayout
import com.video.editor.filto.R
import app.analytics.EventTracker
import app.editor.listener.MediaEditorHost
import app.editor.loader.FilterTabSelectListener
import app.gpu.overlay.AlphaFilter
import app.gpu.overlay.EffectFilter
import app.gl.filter.IntensityFilter

class FragFilterSetting(layoutId: Int = R.layout.frag_filter_setting) : FragBase(layoutId), View.OnClickListener,
    SeekBar.OnSeekBarChangeListener {
    /**
     * Rebuilt from the filter map's keys on each refresh, so tab order follows HashMap iteration
     * order.
     */
    val settings = ArrayList<BeanSetting>()
    /**
     * Stays null until a refresh finds at least one filter; onProgressChanged ignores input while
     * it is null.
     */
    var currentSetting: BeanSetting? = null
    var filterMap: HashMap<Int, EffectFilter>? = null

    /**
     * These four fields are filled from the host in refreshSettings and are only sent as
     * parameters by trackClick.
     */
    var filterName = ""
    var packageName = ""
    var source = ""
    var free = false

    /**
     * Cleared on every refresh and set by a user drag or a reset click; reported as hasEdit.
     */
    var edited = false

    override fun initData() {
        // Needs the view to exist, because findCachedView returns null before that and the !!
        // would throw.
        findCachedView(FiltoR.id.iv_filter_setting_reset)!!.setOnClickListener(this)
        resetView = findCachedView(FiltoR.id.iv_filter_setting_reset)!!
        refreshSettings()
    }

    override fun releaseViews() {
        viewCache?.clear()
    }

    override fun onClick(v: View) {
        when (v.id) {
            // Edited is set before the dialog shows, so cancelling the dialog still counts as an
            // edit. The dialog is null if no context was available when it was first built.
            R.id.iv_filter_setting_reset -> {
                edited = true
                resetDialog?.show()
            }
        }
    }

    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        if (fromUser && currentSetting != null) {
            edited = true
            // Re-enables the reset icon on the first real change, since refreshSettings dims it
            // when every filter is at its default.
            if (resetView != null && !resetView!!.isClickable) {
                resetView?.isClickable = true
                resetView?.alpha = 1f
            }

            val setting = currentSetting!!
            val item = setting.filter

            // Maps progress to 0..1, so 45 becomes 0.45. Other filter types are left unchanged,
            // but the label still updates and the event is still posted.
            if (item is IntensityFilter) {
                item.intensity = progress.toFloat() / 100f
            } else if (item is AlphaFilter) {
                item.setAlpha(progress.toFloat() / 100f)
            }
            val tv = findCachedView(FiltoR.id.tv_filter_setting_progress) as TextView
            tv.text = String.format("%d", progress)
            eventModel?.postEvent(null, "event_filter_setting_apply")
        }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) {
    }

    override fun onStopTrackingTouch(seekBar: SeekBar) {
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewCache?.clear()
    }

    /**
     * Discards the pending strengths by reverting every filter, whereas commitPending keeps them.
     */
    override fun applyPending() {
        trackClick("close")
        for (setting in settings) {
            setting.filter?.revert()
        }
        eventModel?.postEvent(null, "event_filter_setting_hide")
    }

    override fun commitPending() {
        trackClick("confirm")
        for (setting in settings) {
            setting.filter?.commit()
        }
        eventModel?.postEvent(null, "event_filter_setting_hide")
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Rebuilds on every re-show so the tabs match the host's current filter map.
        if (!hidden) {
            refreshSettings()
        }
    }

    fun updateProgress(setting: BeanSetting?) {
        setting?.filter?.apply {
            // Truncates instead of rounding: a strength of 0.999 shows 99. Nothing happens when
            // the setting or its filter is null.
            val progress = (getStrength() * 100).toInt()
            (findCachedView(FiltoR.id.filter_setting) as ViewFilterSetting).progress = progress
            (findCachedView(FiltoR.id.tv_filter_setting_progress) as TextView).run {
                val tv = this
                tv.text = String.format("%d", progress)
            }
        }
    }

    private var viewCache: HashMap<Int, View?>? = null
    /**
     * A missing entry is looked up again on every call, because a null result is stored but still
     * fails the null check. When there is no root view, null is returned and nothing is cached.
     */
    fun findCachedView(resId: Int): View? {
        if (null == viewCache) {
            viewCache = HashMap()
        }
        var view = viewCache!![resId]
        if (null == view) {
            val rootView = this.view ?: return null
            view = rootView.findViewById(resId)
            viewCache!![resId] = view
        }
        return view
    }

    var resetView: View? = null
    /**
     * Built once, on first access; if the fragment has no context at that moment, null is stored
     * for good and reset never opens.
     */
    private val resetDialog: AlertDialog? by lazy {
        return@lazy context?.run {
            val contentView = LayoutInflater.from(this).inflate(R.layout.dialog_reset_filter, null)
            val dialog = AlertDialog.Builder(this).setView(contentView).create()
            contentView.findViewById<TextView>(R.id.positive_button).setOnClickListener {
                // Reverts each filter, and for each non-null filter refreshes the current
                // setting's progress and posts an apply event.
                for (setting in settings) {
                    setting.filter?.run {
                        this.revert()
                        updateProgress(currentSetting)
                        eventModel?.postEvent(null, "event_filter_setting_apply")
                    }
                }
                trackClick("reset")
                dialog.dismiss()
            }

            contentView.findViewById<TextView>(R.id.negative_button).setOnClickListener {
                trackClick("close")
                dialog.dismiss()
            }
            return@run dialog
        }
    }

    fun refreshSettings() {
        edited = false
        (activity as? MediaEditorHost)?.let {
            filterMap = it.getLayerMap()
            filterName = it.getSourcePath() ?: ""
            packageName = it.getThumbnailPath() ?: ""
            source = it.getTitle()?.toString() ?: ""
            free = it.isPlaying()
        }

        // The block runs only when the host returned a non-null map.
        filterMap?.run {
            this
        }?.let {
            settings.clear()
            for (item in it.keys) {
                settings.add(BeanSetting(item, it[item]))
            }
            (findCachedView(FiltoR.id.tl_filter_setting_name) as TabLayout).run {
                // Old tabs and listeners are removed before rebuilding, so selections made while
                // adding tabs don't reach the previous listener.
                this.removeAllTabs()
                (findCachedView(FiltoR.id.tl_filter_setting_name) as TabLayout).clearOnTabSelectedListeners()

                (findCachedView(FiltoR.id.filter_setting) as ViewFilterSetting).setOnSeekBarChangeListener(null)

                for (setting in settings) {
                    this.addTab(this.newTab().also {
                        // tab titles are only resolved while the fragment is attached
                        val name = if (this@FragFilterSetting.context != null) {
                            // Unknown setting types, or a detached fragment, give an empty tab
                            // title.
                            when (setting.settingType) {
                                1 -> getString(R.string.setting_lut_name)
                                2 -> getString(R.string.setting_blend_name)
                                3 -> getString(R.string.setting_threshold)
                                4 -> getString(R.string.setting_starWidth)
                                5 -> getString(R.string.setting_rotation)
                                6 -> getString(R.string.setting_blur)
                                else -> ""
                            }
                        } else {
                            ""
                        }
                        it.text = name
                    })
                }
                // With no settings, the seek bar keeps no listener, so dragging it changes
                // nothing.
                if (settings.size > 0) {
                    (findCachedView(FiltoR.id.filter_setting) as ViewFilterSetting)
                        .setOnSeekBarChangeListener(this@FragFilterSetting)
                    val tabAt = this.getTabAt(0)
                    (findCachedView(FiltoR.id.tl_filter_setting_name) as TabLayout)
                        .addOnTabSelectedListener(FilterTabSelectListener(this@FragFilterSetting, settings))
                    currentSetting = settings[0]
                    (findCachedView(FiltoR.id.tl_filter_setting_name) as TabLayout).run {
                        this.selectTab(tabAt)
                        // Selects the first tab and shows that filter's strength.
                        updateProgress(currentSetting!!)
                    }
                }
            }
        }
        // The reset icon becomes active if any filter's currentValue differs from its
        // defaultValue; otherwise it is made unclickable at 0.6 alpha.
        var b = false
        filterMap?.run {
            for (f in this.values) {
                if (f?.currentValue != f?.defaultValue) {
                    b = true
                    break
                }
            }
        }

        resetView?.isClickable = b
        resetView?.alpha = if (b) 1f else 0.6f
    }

    /**
     * Does nothing while the fragment is detached from a context.
     */
    private fun trackClick(type: String) {
        context?.run {
            EventTracker.trackEvent("n_intensity_click", this,
                "name", filterName,
                "package_name", packageName,
                "free", free,
                "source", source,
                "click_type", type,
                "hasEdit", edited)
        }
    }
}
