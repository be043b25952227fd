/*
 * play records the URL and marks the player active before the service exists. When no service is
 * bound, it starts a single bind, and the connection callback queues the remembered URL once
 * connected, so a play issued while binding is kept. The on* callbacks post to every listener on
 * the main looper. active is cleared by stop, completion and disconnect.
 */
package app.core;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.netease.cartoonreader.view.media.MediaPlayerService;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Plays one audio track at a time through {@link MediaPlayerService}, which it binds on the first
 * play, and tells its listeners on the main thread how the playback goes.
 */
public final class AudioPlayerManager {

    /** What the player tells: the home screen hears it under the other names (start, pause, stop, error, complete). */
    public interface AudioPlayerListener {
        default void onTrackCompleted() {
        }

        default void onPlayPaused() {
        }

        default void onAudioPageClick() {
        }

        default void onProgressUpdate() {
        }

        default void onBuffering() {
        }

        default void onPlayStart() {
        }

        default void onPlayPause() {
        }

        default void onPlayStop() {
        }

        default void onPlayError() {
        }

        default void onPlayComplete() {
        }
    }

    /**
     * Created on first use under the class lock by getInstance.
     */
    private static AudioPlayerManager instance;

    /**
     * Copy-on-write lets a posted loop go through a snapshot while a listener adds or removes
     * itself inside its own callback.
     */
    private final List<AudioPlayerListener> listeners = new CopyOnWriteArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private MediaPlayerService service;
    /**
     * True from a successful bindService until the connection answers, so a second play during
     * that time does not bind again.
     */
    private boolean binding;
    private String currentUrl;
    private String source;
    private boolean active;

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            service = ((MediaPlayerService.LocalBinder) binder).getService();
            binding = false;
            // The remembered track is queued only if nothing cleared active while binding. A
            // stop() before the connection arrives drops the track.
            if (active && currentUrl != null) {
                service.enqueueSource(currentUrl);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // With service null and binding false, the next play calls bindService again.
            service = null;
            binding = false;
            active = false;
        }
    };

    private AudioPlayerManager() {
    }

    public static synchronized AudioPlayerManager getInstance() {
        if (instance == null) {
            instance = new AudioPlayerManager();
        }
        return instance;
    }

    public void addListener(AudioPlayerListener listener) {
        // Adding the same listener twice has no effect, so each event reaches it once.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(AudioPlayerListener listener) {
        listeners.remove(listener);
    }

    public String getCurrentUrl() {
        return currentUrl;
    }

    /** What the track belongs to, such as the topic that plays it. */
    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    /** Whether a track is loading or playing. */
    public boolean isActive() {
        return active;
    }

    public void play(String url) {
        currentUrl = url;
        active = true;
        if (service != null) {
            // Once connected, each play goes straight to the service, and the newest URL replaces
            // currentUrl.
            service.enqueueSource(url);
        } else if (!binding) {
            Context context = AppContext.getContext();
            // bindService returns false when the service cannot be bound; binding then stays
            // false, so the next play tries again.
            binding = context.bindService(new Intent(context, MediaPlayerService.class), connection,
                    Context.BIND_AUTO_CREATE);
        }
    }

    public void pause() {
        if (service != null) {
            service.requestPause();
        }
    }

    public void stop() {
        // active is cleared even before the service connects, which also stops the connection
        // callback from queuing the pending URL.
        active = false;
        if (service != null) {
            service.requestStop();
        }
    }

    public void onPreparing() {
        post(AudioPlayerListener::onBuffering);
    }

    public void onStarted() {
        active = true;
        // Each post runs its own loop, so every listener hears onProgressUpdate before any of them
        // hears onPlayStart.
        post(AudioPlayerListener::onProgressUpdate);
        post(AudioPlayerListener::onPlayStart);
    }

    public void onPaused() {
        post(AudioPlayerListener::onPlayPaused);
        post(AudioPlayerListener::onPlayPause);
    }

    public void onStopped() {
        active = false;
        post(AudioPlayerListener::onPlayStop);
    }

    public void onCompleted() {
        active = false;
        post(AudioPlayerListener::onTrackCompleted);
        post(AudioPlayerListener::onPlayComplete);
    }

    private interface Call {
        void on(AudioPlayerListener listener);
    }

    /**
     * The loop reads the listener list when the main thread runs it, not when the event is posted.
     */
    private void post(Call call) {
        mainHandler.post(() -> {
            for (AudioPlayerListener listener : listeners) {
                call.on(listener);
            }
        });
    }
}
