/*
 * Builds a fresh banner adapter on every call and sets the home activity as its item click
 * listener, so banner taps reach the activity.
 */
package app.media.edit.listener

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pelvenia.color.paint.filto.activity.ActivityHome
import com.pelvenia.color.paint.filto.adapter.AdapterHomeBanner
import com.pelvenia.color.paint.filto.bean.BeanHomeRecommendItemV2

internal class HomeBannerAdapterProvider(private val home: ActivityHome) : () -> AdapterHomeBanner {

    override fun invoke(): AdapterHomeBanner {
        return AdapterHomeBanner().apply {
            setOnItemClickListener(home)
        }
    }
}
