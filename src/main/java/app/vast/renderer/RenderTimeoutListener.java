/*
 * Runs when the timer started in VideoRenderer.d expires and calls onAdExpired on the ad listener
 * if one is set, without checking suppressCallbacks.
 */
package app.vast.renderer;

public class RenderTimeoutListener implements e.l.a.b.p.j.a {
    public final VideoRenderer renderer;

    public RenderTimeoutListener(VideoRenderer renderer) {
        this.renderer = renderer;
    }

    @Override
    public void onTimeout() {
        e.l.a.b.j.c listener = renderer.adListener;

        if (listener != null) {
            listener.onAdExpired();
        }
    }
}
