/*
 * Usable as a () -> SimpleExoPlayer: each call builds a new player on the pop's context with a
 * relay listener attached, which the caller must release.
 */
package app.ui.dialog

import com.pelvenia.color.paint.filto.dialog.PopPro
import com.google.android.exoplayer2.SimpleExoPlayer

class PopPlayerInitializer(private val pop: PopPro) : Function0<SimpleExoPlayer> {

    override operator fun invoke(): SimpleExoPlayer {
        return SimpleExoPlayer.Builder(pop.context).build().apply {
            val relay = PlayerEventRelayCopy()
            addListener(relay)
        }
    }

}
