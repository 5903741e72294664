/*
 * Binds filter setting rows and registers item types 1 and 2 to the same seek bar layout. For
 * setting types 1 to 6, a row gets its name and shows the filter's current strength as 0 to 100 on
 * both the seek bar and the text. It also stores a FilterSettingWrapper on the seek bar's tag and
 * clears the seek bar's change listener. Other setting types bind nothing.
 */
package com.pelvenia.color.paint.filto.adapter

import android.widget.TextView
import androidx.appcompat.widget.AppCompatSeekBar
import app.gpu.overlay.AlphaFilter
import app.gpu.overlay.EffectFilter
import app.gl.filter.IntensityFilter
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pelvenia.color.paint.filto.bean.BeanSetting
import com.video.editor.filto.R

class AdapterSetting : BaseMultiItemQuickAdapter<BeanSetting, BaseViewHolder>() {

    init {
        addItemType(1, R.layout.adapter_layout_lut_setting)
        addItemType(2, R.layout.adapter_layout_lut_setting)
    }

    override fun convert(holder: BaseViewHolder, item: BeanSetting) {
        when (item.settingType) {
            1, 2, 3, 4, 5, 6 -> {
                val tv_setting_name = holder.getView<TextView>(R.id.tv_setting_name)
                when (item.settingType) {
                    1 -> tv_setting_name.setText(R.string.setting_lut_name)
                    2 -> tv_setting_name.setText(R.string.setting_blend_name)
                    3 -> tv_setting_name.setText(R.string.setting_threshold)
                    4 -> tv_setting_name.setText(R.string.setting_starWidth)
                    5 -> tv_setting_name.setText(R.string.setting_rotation)
                    6 -> tv_setting_name.setText(R.string.setting_blur)
                }
                val tv_setting_progress = holder.getView<TextView>(R.id.tv_setting_progress)
                val asb_setting = holder.getView<AppCompatSeekBar>(R.id.asb_setting)

                // With a null filter, or one that is neither an IntensityFilter nor an
                // AlphaFilter, the seek bar and text keep whatever the recycled view last showed.
                // Values are truncated, so an intensity of 0.756 shows 75.
                item.filter?.let { filter ->
                    var progress = 0
                    // IntensityFilter is checked first, so a filter that is both types uses its
                    // intensity.
                    when (filter) {
                        is IntensityFilter -> {
                            progress = (filter.intensity * 100).toInt()
                            asb_setting.progress = progress
                            tv_setting_progress.text = String.format(
                                "%d",
                                progress
                            )
                        }

                        is AlphaFilter -> {
                            progress = (filter.alpha * 100).toInt()
                            asb_setting.progress = progress
                            tv_setting_progress.text = String.format(
                                "%d",
                                progress
                            )
                        }
                    }
                }

                // The tag carries the setting type, the filter and the progress text view for
                // whatever handles the seek bar later, and clearing the listener drops any
                // listener attached in an earlier binding of this recycled view.
                asb_setting.tag = FilterSettingWrapper(item.settingType, item.filter, tv_setting_progress)
                asb_setting.setOnSeekBarChangeListener(null)
            }
        }
    }

    data class FilterSettingWrapper(
        val settingType: Int,
        val filter: EffectFilter?,
        val pbTv: TextView?
    )
}
