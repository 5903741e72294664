/*
 * Holds a renderer and a volume value for the e.l.a.b.q.c.a callback; it declares no methods of
 * its own.
 */
package app.vast.renderer;

public class VolumeListener implements e.l.a.b.q.c.a {
    public final VideoRenderer renderer;
    public final float volume;

    public VolumeListener(VideoRenderer renderer, float volume) {
        this.renderer = renderer;
        this.volume = volume;
    }
}
