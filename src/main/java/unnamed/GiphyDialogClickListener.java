/*
 * Serves three click actions on a GiphyDialogFragment, chosen by id. Id 0 calls k, id 1 sends the
 * media shown in the fragment's attribution GifView, and id 2 calls r with that media. target must
 * be a GiphyDialogFragment, and any other id throws NullPointerException.
 */
package unnamed;

import android.view.View;

import com.giphy.sdk.analytics.models.enums.ActionType;
import com.giphy.sdk.core.models.Media;
import com.giphy.sdk.ui.databinding.GphAttributionViewBinding;
import com.giphy.sdk.ui.views.GifView;
import com.giphy.sdk.ui.views.GiphyDialogFragment;

public final class GiphyDialogClickListener implements View.OnClickListener {
    public final int id;
    public final Object target;

    public GiphyDialogClickListener(int id, Object target) {
        this.id = id;
        this.target = target;
    }

    @Override
    public final void onClick(View it) {
        int id = this.id;
        if (id != 0) {
            if (id != 1) {
                // media stays null when the binding or its GifView is missing, and r is still
                // called with null.
                Media media = null;
                if (id != 2) {
                    throw null;
                }
                GiphyDialogFragment fragment = (GiphyDialogFragment) this.target;
                GphAttributionViewBinding binding = fragment.A;
                if (binding != null) {
                    GifView gifView = binding.j;
                    if (gifView != null) {
                        media = gifView.getMedia();
                    }
                }
                GiphyDialogFragment.r(fragment, media);
                return;
            }
            GphAttributionViewBinding binding = ((GiphyDialogFragment) this.target).A;
            if (binding != null) {
                GifView gifView = binding.j;
                if (gifView != null) {
                    // Id 1 does nothing unless the binding, view and media are all present. The
                    // SENT tracking event is recorded before w receives the media.
                    Media media = gifView.getMedia();
                    if (media != null) {
                        GiphyDialogFragment.i((GiphyDialogFragment) this.target)
                                .getGifTrackingManager$giphy_ui_2_1_6_release().b(media, ActionType.SENT);
                        ((GiphyDialogFragment) this.target).w(media);
                    }
                }
            }
            return;
        }
        GiphyDialogFragment.k((GiphyDialogFragment) this.target);
    }
}
