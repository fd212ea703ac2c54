// Stand-in for ExoPlayer 2.7's SimpleExoPlayer (not served here): no decoding or rendering; prepare reads the media over HTTP and reports buffering, then ready or the error.
package com.google.android.exoplayer2;

import android.os.Handler;
import android.os.Looper;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

public class SimpleExoPlayer implements Player {
    private final List<EventListener> listeners = new CopyOnWriteArrayList<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private volatile boolean released;
    private boolean playWhenReady;
    private int repeatMode;

    SimpleExoPlayer() {
    }

    /**
     * ExoPlayer buffers and decodes; here a new thread reads the whole file, then reports ready,
     * or an error on IOException.
     */
    public void prepare(MediaSource mediaSource) {
        ExtractorMediaSource source = (ExtractorMediaSource) mediaSource;
        tell(l -> l.onPlayerStateChanged(playWhenReady, STATE_BUFFERING));
        new Thread(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(source.uri.toString()).openConnection();
                connection.setRequestProperty("User-Agent", source.dataSourceFactory.userAgent);
                try (InputStream in = connection.getInputStream()) {
                    in.readAllBytes();
                }
                tell(l -> l.onPlayerStateChanged(playWhenReady, STATE_READY));
            } catch (IOException e) {
                ExoPlaybackException error = new ExoPlaybackException(e);
                tell(l -> l.onPlayerError(error));
            }
        }).start();
    }

    private void tell(Consumer<EventListener> event) {
        main.post(() -> {
            if (!released) for (EventListener l : listeners) event.accept(l);
        });
    }

    public void setRepeatMode(int repeatMode) {
        this.repeatMode = repeatMode;
    }

    /**
     * Only stored; ExoPlayer also reports the change through onPlayerStateChanged.
     */
    public void setPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
    }

    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    public void removeListener(EventListener listener) {
        listeners.remove(listener);
    }

    public void release() {
        released = true;
    }
}
