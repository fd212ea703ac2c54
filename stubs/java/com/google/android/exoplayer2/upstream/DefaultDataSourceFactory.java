// Stand-in for ExoPlayer 2.7's DefaultDataSourceFactory (not served here): keeps the user agent that the player sends.
package com.google.android.exoplayer2.upstream;

import android.content.Context;

public final class DefaultDataSourceFactory {
    public final String userAgent;

    public DefaultDataSourceFactory(Context context, String userAgent) {
        this.userAgent = userAgent;
    }
}
