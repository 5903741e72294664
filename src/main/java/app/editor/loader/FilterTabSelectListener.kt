/*
 * Keeps a FragFilterSetting's current setting in step with the selected tab, looking the setting
 * up by tab position and then refreshing the fragment's progress display for it.
 */
package app.editor.loader

import com.pelvenia.color.paint.filto.bean.BeanSetting
import com.pelvenia.color.paint.filto.fragment.FragFilterSetting
import com.google.android.material.tabs.TabLayout

class FilterTabSelectListener(
    private val settingFragment: FragFilterSetting,
    private val settings: ArrayList<BeanSetting>,
) : TabLayout.OnTabSelectedListener {
    override fun onTabSelected(tab: TabLayout.Tab) {
        val position = tab.position
        // Tab positions must line up with indices in settings; a tab beyond the end of the list
        // throws IndexOutOfBoundsException.
        settingFragment.currentSetting = settings[position]
        settingFragment.updateProgress(settingFragment.currentSetting)
    }

    /**
     * Unselect and reselect need no work, because selecting the next tab replaces the current
     * setting.
     */
    override fun onTabUnselected(tab: TabLayout.Tab) = Unit
    override fun onTabReselected(tab: TabLayout.Tab) = Unit
}
