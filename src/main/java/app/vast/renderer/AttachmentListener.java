/*
 * Empty marker interface; VideoRenderer holds one in eventSink but calls nothing on it.
 */
package app.vast.renderer;

public interface AttachmentListener {}
