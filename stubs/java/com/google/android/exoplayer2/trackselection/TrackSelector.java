// Stand-in for ExoPlayer 2.7's TrackSelector (not served here).
package com.google.android.exoplayer2.trackselection;

public abstract class TrackSelector {
}
