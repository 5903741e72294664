/*
 * Gives a ViewPager2 one FragHomeItem page per category, built from that category's id and
 * defaultText, so the page count always equals the list size and each position indexes the list
 * directly.
 */
package com.pelvenia.color.paint.filto.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.pelvenia.color.paint.filto.bean.BeanCategoryItem
import com.pelvenia.color.paint.filto.fragment.FragHomeItem

class AdapterPagerHomeItem(
    private val categoryIds: List<BeanCategoryItem>,
    fragmentManager: FragmentManager,
    lifecycle: Lifecycle
) :
    FragmentStateAdapter(fragmentManager, lifecycle) {

    override fun createFragment(position: Int): Fragment {
        return FragHomeItem.newInstance(
            categoryIds[position].id,
            categoryIds[position].defaultText
        )
    }

    override fun getItemCount(): Int {
        return categoryIds.size
    }

}
