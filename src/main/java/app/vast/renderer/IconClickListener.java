/*
 * Receives the results of opening an icon click URL. Callbacks a, b and d call the ad listener's
 * g, m and c, but only when the renderer is not suppressing callbacks and a listener is set.
 * Callback c only logs the URL as a warning.
 */
package app.vast.renderer;

import com.pubmatic.sdk.common.log.POBLog;

import e.l.a.b.p.l;

public class IconClickListener implements l.a {
    public final VideoRenderer renderer;

    public IconClickListener(VideoRenderer renderer) {
        this.renderer = renderer;
    }

    @Override
    public void a(String url) {
        if (!renderer.suppressCallbacks && renderer.adListener != null) {
            renderer.adListener.g();
        }
    }

    @Override
    public void b(String url) {
        if (!renderer.suppressCallbacks && renderer.adListener != null) {
            renderer.adListener.m();
        }
    }

    /**
     * Ignores suppressCallbacks, because it only logs.
     */
    @Override
    public void c(String url) {
        POBLog.warn("POBVideoRenderer", "Unable to open icon click url :" + url);
    }

    @Override
    public void d(String url) {
        if (!renderer.suppressCallbacks && renderer.adListener != null) {
            renderer.adListener.c();
        }
    }
}
