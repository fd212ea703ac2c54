// Stand-in for ExoPlayer 2.7's ExoPlaybackException (not served here): wraps the source's IOException.
package com.google.android.exoplayer2;

import java.io.IOException;

public final class ExoPlaybackException extends Exception {
    ExoPlaybackException(IOException cause) {
        super(cause);
    }
}
