/*
 * On click, copies the held text to the clipboard through ActivitySetting.copyToClipboard, then
 * shows a confirmation toast.
 */
package app.share

import android.view.View
import common.util.ImageLoader
import com.pelvenia.color.paint.filto.test.ActivitySetting

/**
 * 复制用户ID点击监听
 */
internal class CopyIdListener(
    private val setting: ActivitySetting,
    private val text: String?,
) : View.OnClickListener {
    
    override fun onClick(v: View?) {
        ActivitySetting.copyToClipboard(setting, text.toString())
        ImageLoader.showToast("数数ID已复制")
    }
}
