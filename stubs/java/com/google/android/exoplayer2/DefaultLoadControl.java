// Stand-in for ExoPlayer 2.7's DefaultLoadControl (not served here).
package com.google.android.exoplayer2;

public class DefaultLoadControl implements LoadControl {
}
