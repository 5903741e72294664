/*
 * Click handler that finishes the given video player activity, so any view it is set on works as a
 * close control.
 */
package mraid.command;

import android.view.View;

import com.pubmatic.sdk.webrendering.mraid.POBVideoPlayerActivity;

public class CloseClickListener implements View.OnClickListener {

    public final POBVideoPlayerActivity activity;

    public CloseClickListener(POBVideoPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
