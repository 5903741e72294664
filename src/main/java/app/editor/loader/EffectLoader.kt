/*
 * Fills the effect panel of FragEffectAll: shows the loading bar, adds one custom tab per
 * category, hooks observers on the fragment's view models, then loads effect packages on the IO
 * dispatcher and hands them to the effect adapter. Views are touched before and after the IO
 * switch, so load() must run in a coroutine where views may be changed. EffectObserver reaches the
 * fragment through the public fragment property.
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
import com.pelvenia.color.paint.filto.fragment.FragEffectAll
import com.pelvenia.color.paint.filto.viewmodel.VMFilter
import com.google.android.material.tabs.TabLayout
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class EffectLoader(
    val fragment: FragEffectAll,
    val categories: List<BeanCategoryItem>,
) {

    //加载
    suspend fun load() {
        // Stays visible until the package load returns.
        fragment.requireView().findViewById<ProgressBar>(R.id.pb_effect_loading).visibility = View.VISIBLE

        // With no context, no tabs or tab listener are added, but the observers and package load
        // below still run.
        fragment.context?.let { context ->
            categories.forEach { category ->

                val tab = fragment.requireView().findViewById<TabLayout>(R.id.tl_effect_title).newTab()
                val view = LayoutInflater.from(context)
                    .inflate(com.video.editor.filto.R.layout.tab_edit_filter_group, null)

                val mNewFlag = view.findViewById<View>(com.video.editor.filto.R.id.v_flag_category_new)
                if (category.isNew)
                    mNewFlag.visibility = View.VISIBLE
                else
                    mNewFlag.visibility = View.GONE

                val tvTitle = view.findViewById<TextView>(com.video.editor.filto.R.id.tv_media_edit)
                tvTitle.text = category.presentationName
                tab.customView = view
                // Added unselected so that building the tabs fires no selection events.
                fragment.requireView().findViewById<TabLayout>(R.id.tl_effect_title).addTab(tab, false)
            }

            // The listener is attached before the first tab is selected, so it also receives that
            // selection.
            fragment.requireView().findViewById<TabLayout>(R.id.tl_effect_title).addOnTabSelectedListener(EffectCategoryTabListener(fragment, categories))

            // An empty category list leaves the tab bar empty with nothing selected.
            if (categories.isNotEmpty()) {
                fragment.requireView().findViewById<TabLayout>(R.id.tl_effect_title)
                    .selectTab(fragment.requireView().findViewById<TabLayout>(R.id.tl_effect_title).getTabAt(0))
            }
        }

        fragment.subModel?.vipStateLiveData?.observe(fragment, EffectObserver(0, this))

        fragment.filterModel?.positionInfo?.observe( fragment,object : Observer<VMFilter.EffectPositionInfo?> {
                override fun onChanged(info: VMFilter.EffectPositionInfo?) {
                    // Only a null value while the selected item has lockType 3 clears both the
                    // current and saved selection and redraws the list. Any other value is
                    // ignored.
                    if (info == null) {
                        if ( fragment.selectedWhole
                            ?.lockType == 3) {
                            fragment.selectedWhole?.isSelect = false

                            fragment.selectedWhole = null

                            fragment.savedWhole = null
                            fragment.effectAdapter.notifyDataSetChanged()

                        }
                    }
                }
            },
        )
        fragment.filterModel?.enabled?.observe(fragment, EffectObserver(1, this))
        fragment.filterModel?.selected?.observe(fragment, EffectObserver(2, this))

        // Null when the fragment has no vmPackage, and then the adapter receives null.
        val wholes = withContext(Dispatchers.IO) {
            val vmp = fragment.vmPackage ?: return@withContext null
            withContext(Dispatchers.IO) { PackageLoader(vmp, categories, fragment.mediaType).load() }
        }
        fragment.requireView().findViewById<ProgressBar>(R.id.pb_effect_loading).visibility = View.GONE

        fragment.effectAdapter.setNewInstance(wholes)

        if (!wholes.isNullOrEmpty()) {
            when (val activity =  fragment.getContext()) {
                is MediaEditorHost -> {
                    val path = activity.getCachePath()
                    val content = activity.getSourceName()
                    // An empty source name takes priority and passes the first loaded item to
                    // removeContent. Otherwise, locateEffect is called only when a cache path
                    // exists, so a name with an empty path does nothing.
                    when {
                        content.isNullOrEmpty() -> activity.removeContent(wholes.first())
                        !path.isNullOrEmpty() -> fragment.locateEffect(path, content)
                    }
                }
            }
        }
    }

}
