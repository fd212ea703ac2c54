// Stand-in for ExoPlayer 2.7's Timeline (not served here).
package com.google.android.exoplayer2;

public abstract class Timeline {
}
