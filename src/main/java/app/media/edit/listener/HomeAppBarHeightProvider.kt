/*
 * Supplies the home screen app bar's current height in pixels, read fresh on each call; it is 0
 * before layout.
 */
package app.media.edit.listener

import com.pelvenia.color.paint.filto.R
import com.pelvenia.color.paint.filto.activity.ActivityHome
import com.google.android.material.appbar.AppBarLayout

internal class HomeAppBarHeightProvider(private val home: ActivityHome) : () -> Int {

    override fun invoke(): Int {
        return home.findViewById<AppBarLayout>(R.id.abl_home).height
    }
}
