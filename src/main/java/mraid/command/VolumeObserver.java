/*
 * Keeps one process-wide object that tracks the music stream volume and tells registered listeners
 * the new level as a percentage. The inner content observer remembers the last volume it read. It
 * notifies every listener in the shared set only when a change notification brings a different
 * value.
 */
package mraid.command;

import android.database.ContentObserver;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashSet;
import java.util.Set;

public class VolumeObserver {

    public interface VolumeListener {
        void onVolumeChanged(Double percent);
    }

    /**
     * Being volatile, together with the second null check inside the synchronized block, lets the
     * lazy double-checked creation publish a fully built instance.
     */
    @Nullable
    public static volatile VolumeObserver instance;

    /**
     * Because this is a HashSet, adding the same listener twice keeps only one entry.
     */
    @NonNull
    public final Set<VolumeListener> listeners = new HashSet<>();

    @Nullable
    public VolumeContentObserver observer;

    public static VolumeObserver getInstance() {
        if (instance == null) {
            synchronized (VolumeObserver.class) {
                if (instance == null) {
                    instance = new VolumeObserver();
                }
            }
        }
        return instance;
    }

    public class VolumeContentObserver extends ContentObserver {
        public int lastVolume;
        public final AudioManager audioManager;

        public VolumeContentObserver(@NonNull final Handler handler, final AudioManager theAudioManager) {
            super(handler);
            audioManager = theAudioManager;
            // Recording the starting volume means listeners are notified only after the level
            // actually moves.
            lastVolume = theAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        }

        @Override
        public void onChange(final boolean selfChange, Uri uri) {
            if (audioManager != null) {
                final int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                final int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                // A change notification may arrive without a volume change; comparing with
                // lastVolume filters those out.
                if (currentVolume != lastVolume) {
                    lastVolume = currentVolume;
                    // Example: a current volume of 7 with a maximum of 15 gives 7 * 100.0 / 15 ≈
                    // 46.67; the 100.0 literal avoids integer division.
                    Double percent = currentVolume * 100.0 / maxVolume;
                    for (VolumeListener volumeListener : VolumeObserver.this.listeners) {
                        volumeListener.onVolumeChanged(percent);
                    }
                }
            }
        }
    }

}
