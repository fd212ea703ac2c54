// Stand-in for ExoPlayer 2.7's DefaultExtractorsFactory (not served here).
package com.google.android.exoplayer2.extractor;

public final class DefaultExtractorsFactory {
}
