/*
 * Optional callback an ad listener may also implement; VideoRenderer.f keeps it as viewController
 * when it does.
 */
package app.vast.renderer;

import androidx.annotation.NonNull;

public interface RendererCallback {
    void onPlaybackEvent(@NonNull e.l.a.b.e_2 event);

    void onRenderComplete();
}
