/*
 * Runnable that does nothing without an ad session. With one, it sets the VAST player as the
 * tracked view, calls d, passes the stored offsets to a, and sets the display mode from the
 * placement type.
 */
package app.vast.renderer;

public class RendererSetupTask implements Runnable {
    public final VideoRenderer renderer;

    public final float offsetX;

    public final float offsetY;

    public RendererSetupTask(VideoRenderer renderer, float offsetX, float offsetY) {
        this.renderer = renderer;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }

    @Override
    public void run() {
        if (renderer.adSession != null) {
            renderer.adSession.setTrackView(renderer.vastPlayer);
            renderer.adSession.d();
            renderer.adSession.a(offsetX, offsetY);
            // Only the exact string "inline" maps to NORMAL; any other placement type, including
            // "Inline", gives FULLSCREEN.
            e.l.a.b.q.c.d displayMode = "inline".equals(renderer.placementType) ?
                    e.l.a.b.q.c.d.NORMAL : e.l.a.b.q.c.d.FULLSCREEN;

            renderer.adSession.f(displayMode);
        }
    }
}
