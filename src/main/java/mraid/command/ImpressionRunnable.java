/*
 * Runnable that sends an IMPRESSION ad event to the owning renderer's tracker when run, and does
 * nothing if no tracker is set.
 */
package mraid.command;

import sdk.ads.core.common.measurement.AdEventTracker;

public class ImpressionRunnable implements Runnable {

    public final MraidRenderer owner;

    public ImpressionRunnable(MraidRenderer mraidRenderer) {
        owner = mraidRenderer;
    }

    @Override
    public void run() {

        if (null != owner.tracker) {
            owner.tracker.signalAdEvent(AdEventTracker.AdEvent.IMPRESSION);
        }
    }
}
