/*
 * Feeds a ViewPager2 with one FragMediaSel page per album name in typeList, passing the name as
 * the album_name argument. The page count follows the list's current size.
 */
package com.pelvenia.color.paint.filto.adapter

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.pelvenia.color.paint.filto.fragment.FragMediaSel
import java.util.LinkedList

class AdapterViewPagerMedia(fragmentManager: FragmentManager, lifecycle: Lifecycle,var typeList: LinkedList<String>) :
    FragmentStateAdapter(fragmentManager,lifecycle) {
    override fun createFragment(position: Int): Fragment {
        // Indexing a LinkedList walks the list from one end, so the cost grows with the position.
        val album = typeList[position]
        val args = Bundle()
        args.putString("album_name", album)
        val fragment: Fragment = FragMediaSel()
        fragment.arguments = args
        return fragment
    }

    override fun getItemCount(): Int {
        return typeList.size
    }
}
