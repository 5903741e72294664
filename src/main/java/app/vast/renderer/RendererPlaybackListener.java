/*
 * Same forwarding as IconClickListener, but with no suppressCallbacks check. Callbacks a, b and d
 * call the ad listener's g, m and c when a listener is set, and c logs the URL that could not be
 * opened.
 */
package app.vast.renderer;

import com.pubmatic.sdk.common.log.POBLog;

import e.l.a.b.p.l;

public class RendererPlaybackListener implements l.a {
    public final VideoRenderer renderer;

    public RendererPlaybackListener(VideoRenderer renderer) {
        this.renderer = renderer;
    }

    @Override
    public void a(String url) {
        // Only null is checked, so these calls still go out while the renderer suppresses
        // callbacks.
        if (renderer.adListener != null) {
            renderer.adListener.g();
        }
    }

    @Override
    public void b(String url) {
        if (renderer.adListener != null) {
            renderer.adListener.m();
        }
    }

    @Override
    public void c(String url) {
        POBLog.warn("POBVideoRenderer", "Unable to open " + url);
    }

    @Override
    public void d(String url) {
        if (renderer.adListener != null) {
            renderer.adListener.c();
        }
    }
}
