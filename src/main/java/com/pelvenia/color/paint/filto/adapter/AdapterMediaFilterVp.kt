/*
 * Declares a ViewPager2 fragment adapter whose protected constructor hands its base a null
 * Fragment and whose two overrides both throw NullPointerException.
 */
package com.pelvenia.color.paint.filto.adapter

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

class AdapterMediaFilterVp protected constructor() : FragmentStateAdapter(null as Fragment?) {
    override fun createFragment(position: Int): Fragment = throw NullPointerException()
    override fun getItemCount(): Int = throw NullPointerException()
}
