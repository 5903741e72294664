/*
 * Each call builds an AdapterFilterAndEffect from the child item layout, a flag that is true only
 * when BaseConfig.subStatus2 equals 1, and the fragment's media type.
 */
package app.editor.loader

import app.prefs.store.BaseConfig
import com.pelvenia.color.paint.filto.adapter.AdapterFilterAndEffect
import com.pelvenia.color.paint.filto.fragment.FragFilterSub
import com.video.editor.filto.R

/**
 * Lazily creates the filter/effect adapter of [FragFilterSub].
 */
class FilterEffectAdapterFactory(
   private val filterFragment: FragFilterSub
) : () -> AdapterFilterAndEffect {

   override fun invoke(): AdapterFilterAndEffect {
      return AdapterFilterAndEffect(
         R.layout.adapter_filter_node_child,
         BaseConfig.subStatus2 == 1,
         filterFragment.mediaType
      ).apply {
         // The share flags and item animation are set once here, and the fragment receives item
         // clicks.
         setInsShareEnabled(filterFragment.isFollowIns)
         setTiktokShareEnabled(filterFragment.isFollowTikTok)
         animationEnable = false
         setOnItemClickListener(filterFragment)
      }
   }
}
