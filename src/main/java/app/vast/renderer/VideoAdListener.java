/*
 * Marker interface that extends e.l.a.b.o.a and adds nothing; VideoRenderer implements it.
 */
package app.vast.renderer;

public interface VideoAdListener extends e.l.a.b.o.a {}
