/*
 * Routes renderer events to the owning MraidRenderer. Play calls the playback listener's play and
 * pause calls its pausePlayback, both only when that listener exists. A failed URL open is only
 * logged as a warning. A close closes the owner whatever the placement type.
 */
package mraid.command;

import com.pubmatic.sdk.common.log.POBLog;

import sdk.ads.core.common.utility.events.RendererEvents;

public class MraidRendererListener implements RendererEvents {

    public final MraidRenderer owner;

    public MraidRendererListener(MraidRenderer mraidRenderer) {
        owner = mraidRenderer;
    }

    @Override
    public void onPlayVideo(String type) {
        if (null != owner.playbackListener) {
            owner.playbackListener.play();
        }
    }

    @Override
    public void onPauseVideo(String type) {
        if (null != owner.playbackListener) {
            owner.playbackListener.pausePlayback();
        }
    }

    @Override
    public void onOpenUrlError(String url) {
        POBLog.warn("PMMraidRenderer", "Error opening url %s", url);
    }

    @Override
    public void onClose(String placementType) {
        owner.close();
    }
}
