package app.media.edit.listener

import androidx.viewpager2.widget.ViewPager2
import com.pelvenia.color.paint.filto.R
import com.pelvenia.color.paint.filto.activity.ActivityHome

internal class HomeBannerPagerProvider(private val home: ActivityHome) : () -> Any {

    override fun invoke(): Any {
        val pager = home.findCachedView(R.id.vp_home_banner) as ViewPager2
        // Each call makes a new runnable bound to the banner pager. Nothing starts it here.
        return ActivityHome.AutoScrollRunnable(pager)
    }
}
