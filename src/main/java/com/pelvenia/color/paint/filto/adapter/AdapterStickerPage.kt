/*
 * Supplies one FragStickerSub page per sticker package to a ViewPager2. Each page gets the
 * package's id and its default text as arguments under package_id and package_name, and the page
 * count is the list size.
 */
package com.pelvenia.color.paint.filto.adapter

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.pelvenia.color.paint.filto.bean.BeanEditPackage
import com.pelvenia.color.paint.filto.fragment.FragStickerSub

class AdapterStickerPage(
    private val stickerPackages: List<BeanEditPackage>,
    fragmentManager: FragmentManager,
    lifecycle: Lifecycle,
) :
    FragmentStateAdapter(fragmentManager, lifecycle) {
    /**
     * A new fragment is built on every call. Its arguments go in a Bundle so that they survive the
     * fragment being recreated.
     */
    override fun createFragment(position: Int): Fragment {
        val packageName=stickerPackages[position].defaultText
        val packageId=stickerPackages[position].id
        val args = Bundle()
        args.putString("package_id", packageId)
        args.putString("package_name", packageName)
        val fragment: Fragment = FragStickerSub()
        fragment.arguments = args
        return fragment
    }

    override fun getItemCount(): Int {
        return stickerPackages.size
    }
}
