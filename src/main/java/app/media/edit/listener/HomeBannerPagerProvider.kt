/*
 * Looks up the home banner pager on each call and wraps it in a new auto-scroll runnable, so each
 * call gives a separate runnable.
 */
package app.media.edit.listener

import androidx.viewpager2.widget.ViewPager2
import com.pelvenia.color.paint.filto.R
import com.pelvenia.color.paint.filto.activity.ActivityHome

internal class HomeBannerPagerProvider(private val home: ActivityHome) : () -> Runnable {

    override fun invoke(): Runnable {
        val pager = home.findViewById<ViewPager2>(R.id.vp_home_banner)
        return ActivityHome.AutoScrollRunnable(pager)
    }
}
