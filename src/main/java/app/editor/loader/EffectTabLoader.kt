/*
 * Builds the effect category tabs from the category list, hooks observers that keep the fragment's
 * adapter in sync, then loads the category contents on the IO dispatcher and gives them to the
 * adapter. load touches the fragment's views both before and after the IO switch, so it must run
 * in a main-thread coroutine while the fragment's view exists. Once the list is set, the host
 * context may remove the first bean or locate a cached effect.
 */
package app.editor.loader

import android.view.LayoutInflater
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.lifecycle.Observer
import app.category.items.PackageLoader
import app.editor.listener.MediaEditorHost
import com.pelvenia.color.paint.filto.R
import com.pelvenia.color.paint.filto.bean.BeanCategoryItem
import com.pelvenia.color.paint.filto.fragment.FragEffectSub
import com.google.android.material.tabs.TabLayout
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 特效 tab + adapter + toggle 初始化
 */
class EffectTabLoader(
    private val fragment: FragEffectSub,
    private val categories: List<BeanCategoryItem>
) {

    suspend fun load() {
        // The spinner stays visible through the IO load and is hidden only after it returns.
        fragment.requireView().findViewById<ProgressBar>(R.id.pb_effect_loading).visibility = View.VISIBLE
        // With no context, no tabs or tab listener are created, but the observers and the content
        // load still run.
        fragment.context?.let { context ->
            for (category in categories) {
                val newTab = fragment.requireView().findViewById<TabLayout>(R.id.tl_effect_title).newTab()
                val inflate = LayoutInflater.from(context).inflate(
                    com.video.editor.filto.R.layout.tab_edit_filter_group,
                    null
                )
                // The "new" marker is shown only for categories flagged isNew, and is hidden
                // otherwise.
                val newFlag = inflate.findViewById<android.view.View>(com.video.editor.filto.R.id.v_flag_category_new)
                newFlag.visibility = if (category.isNew)
                    android.view.View.VISIBLE else android.view.View.GONE
                val tvMediaEdit = inflate.findViewById<TextView>(com.video.editor.filto.R.id.tv_media_edit)
                tvMediaEdit.text = category.presentationName
                newTab.customView = inflate
                // Passing false keeps each tab unselected while it is added, so the listener below
                // sees exactly one selection.
                fragment.requireView().findViewById<TabLayout>(R.id.tl_effect_title).addTab(newTab, false)
            }
            fragment.requireView().findViewById<TabLayout>(R.id.tl_effect_title)
                .addOnTabSelectedListener(EffectTabListener(fragment, categories))
            // An empty category list leaves every tab unselected.
            if (categories.isNotEmpty()) {
                val tlTabs = fragment.requireView().findViewById<TabLayout>(R.id.tl_effect_title)
                tlTabs.selectTab(tlTabs.getTabAt(0))
            }
        }
        fragment.subModel?.vipStateLiveData?.observe(fragment, Observer { aBoolean ->
            val adapter = fragment.adapter
            // Only a real change in VIP state triggers a full adapter rebind.
            if (adapter.userSub != aBoolean) {
                adapter.userSub = aBoolean
                adapter.notifyDataSetChanged()
            }
        })
        // When position info is cleared while the selected content has lock type 3, the selection
        // and last selection are dropped and the list is redrawn.
        fragment.filterModel?.positionInfo?.observe(fragment, Observer { effectPositionInfo ->
            if (effectPositionInfo == null && fragment.selectedContent?.lockType == 3) {
                fragment.selectedContent?.isSelect = false
                fragment.selectedContent = null
                fragment.lastSelectedContent = null
                fragment.adapter.notifyDataSetChanged()
            }
        })
        // The enabled and selected streams both write the same flag, so whichever emits last
        // decides it.
        fragment.filterModel?.enabled?.observe(fragment, Observer { isEnable ->
            fragment.adapter.showItemClickStatus = isEnable
        })
        fragment.filterModel?.selected?.observe(fragment, Observer { selected ->
            fragment.adapter.showItemClickStatus = selected
        })

        // beans is null when the fragment has no packageModel.
        val beans = withContext(Dispatchers.IO) {
            fragment.packageModel?.let {
                PackageLoader(it, categories, fragment.mediaType).load()
            }
        }
        fragment.requireView().findViewById<ProgressBar>(R.id.pb_effect_loading).visibility = View.GONE
        fragment.adapter.setNewInstance(beans)
        if (beans != null && beans.isNotEmpty()) {
            val editorHost = fragment.context
            if (editorHost is MediaEditorHost) {
                val cachePath = editorHost.getCachePath()
                val sourceName = editorHost.getSourceName()
                // A missing or empty source name removes the first bean. Otherwise a non-empty
                // cache path locates that effect, and if neither holds nothing happens.
                when {
                    sourceName == null || sourceName.isEmpty() -> {
                        editorHost.removeContent(beans[0])
                    }
                    cachePath != null && cachePath.isNotEmpty() -> {
                        fragment.locateEffectByLink(cachePath, sourceName)
                    }
                }
            }
        }
    }
}
