// Stand-in for ExoPlayer 2.7's LoadControl (not served here).
package com.google.android.exoplayer2;

public interface LoadControl {
}
