/*
 * Handles two clicks in the media editor, chosen by id. Id 0 refreshes the video view of the
 * target's activity. Id 1 shows a promo dialog, suspends playback if it is running, and fades out
 * the watermark. target must be a ProHintViewFactory, and any other id throws
 * NullPointerException.
 */
package unnamed;

import android.view.View;

import com.pelvenia.color.paint.filto.activity.ActivityMediaEdit;
import com.pelvenia.color.paint.filto.activity.BaseActivity;
import com.pelvenia.color.paint.filto.component.ExoPlayerWrapper;

import app.media.edit.listener.ProHintViewFactory;

public final class MediaEditClickListener implements View.OnClickListener {
    public final int id;
    public final Object target;

    public MediaEditClickListener(int id, Object target) {
        this.id = id;
        this.target = target;
    }

    @Override
    public final void onClick(View it) {
        int id = this.id;
        if (id != 0) {
            if (id != 1) {
                throw null;
            }
            ExoPlayerWrapper exo;
            ProHintViewFactory proHintViewFactory = (ProHintViewFactory) this.target;

            // The dialog gets fixed labels plus the activity's current source type, filter name
            // and first cached package.
            proHintViewFactory.activity.showPromoDialog(
                    "content_hint",
                    proHintViewFactory.activity.sourceType,
                    proHintViewFactory.activity.currentFilterName,
                    proHintViewFactory.activity.firstCachedPackage(),
                    "", "none", "none", "internal");
            ActivityMediaEdit activity = proHintViewFactory.activity;

            // Only a playing player is suspended, and isAutoSaveEnabled is set only in that case.
            // The watermark fade runs either way.
            if (activity.player != null && activity.player.isPlaying()) {
                activity = proHintViewFactory.activity;
                activity.isAutoSaveEnabled = true;
                exo = activity.player;
                if (exo != null) {
                    exo.suspendPlayback();
                }
            }

            activity = proHintViewFactory.activity;
            activity.fadeOutWaterMark();
            return;
        }
        ActivityMediaEdit.refreshVideoView(((ProHintViewFactory) this.target).activity);
    }
}
