/*
 * Contract an editor screen implements so other code can reach its media and state. Callers can
 * insert a source with a path and read the source name, paths and playback timing. They can also
 * attach fragments, apply or remove edit contents, and get the effect-filter layers keyed by
 * integer. getLayerMap, getMediaSourcesByType and the name and path getters may return null.
 */
package app.editor.listener

import androidx.fragment.app.Fragment
import app.gpu.overlay.EffectFilter
import com.pelvenia.color.paint.filto.bean.BeanEditContent
import com.pelvenia.color.paint.filto.bean.BeanHomeRecommendItemV2
import com.pelvenia.color.paint.filto.bean.MediaSource
import java.util.LinkedList

interface MediaEditorHost {
    fun insertMedia(mediaSource: MediaSource, path: String)
    fun getSourceName(): String?
    fun getSourcePath(): String?

    fun release()
    fun getLayerMap(): HashMap<Int, EffectFilter>?
    fun setRecommendItem(item: BeanHomeRecommendItemV2?)
    fun getDuration(): Long
    fun isPlaying(): Boolean
    fun getPosition(): Long
    fun getStartTime(): Long
    fun isReady(): Boolean

    fun attachFragment(fragment: Fragment, isAdd: Boolean)
    fun getMediaSourcesByType(type: String): LinkedList<MediaSource>?
    fun applyContent(content: BeanEditContent)
    fun removeContent(content: BeanEditContent)

    fun getCachePath(): String?
    fun getThumbnailPath(): String?
    // An Activity host answers with its own final Activity.getTitle().
    fun getTitle(): CharSequence?
}
