// Stand-in for the Giphy SDK's GiphyDialogFragment (see com.giphy.sdk.core.GiphyStandIn), with the
// shrunk member names the app's decompiled code calls: a grid of the held GIFs; a long press opens the
// attribution view of one GIF (r), from which it is sent (w) or closed (l); k dismisses the dialog.
package com.giphy.sdk.ui.views;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import com.giphy.sdk.core.models.Media;
import com.giphy.sdk.ui.databinding.GphAttributionViewBinding;
import com.giphy.sdk.ui.universallist.SmartGridRecyclerView;

public class GiphyDialogFragment extends DialogFragment {
    /** The media shown in the attribution view. */
    public static final class Preview {
        public Media f;
    }

    public final Preview D = new Preview();
    public GphAttributionViewBinding A;
    private SmartGridRecyclerView gifsRecyclerView;
    /** The last media sent from the dialog. */
    public Media sentMedia;

    public SmartGridRecyclerView getGifsRecyclerView() {
        return gifsRecyclerView;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(requireContext());
        gifsRecyclerView = new SmartGridRecyclerView(requireContext());
        root.addView(gifsRecyclerView);
        FrameLayout attribution = new FrameLayout(requireContext());
        GifView gifView = new GifView(requireContext());
        attribution.addView(gifView);
        attribution.setVisibility(View.GONE);
        root.addView(attribution);
        A = new GphAttributionViewBinding(attribution, gifView);
        return root;
    }

    /** Closes the attribution view. */
    public static void l(GiphyDialogFragment fragment) {
        fragment.D.f = null;
        if (fragment.A != null) fragment.A.root.setVisibility(View.GONE);
    }

    /** Dismisses the dialog. */
    public static void k(GiphyDialogFragment fragment) {
        fragment.dismissAllowingStateLoss();
    }

    /** Opens the attribution view of media. */
    public static void r(GiphyDialogFragment fragment, @Nullable Media media) {
        fragment.D.f = media;
        if (fragment.A != null && media != null) {
            fragment.A.j.setMedia(media);
            fragment.A.root.setVisibility(View.VISIBLE);
        }
    }

    public static SmartGridRecyclerView i(GiphyDialogFragment fragment) {
        return fragment.gifsRecyclerView;
    }

    /** Sends media: keeps it as the dialog's result and dismisses. */
    public void w(Media media) {
        sentMedia = media;
        dismissAllowingStateLoss();
    }
}
