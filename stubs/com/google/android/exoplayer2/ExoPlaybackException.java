// Stand-in for ExoPlayer's ExoPlaybackException, written from this tree's callers.
package com.google.android.exoplayer2;

/** An error raised while playing; the tree only passes it through listeners and renderers. */
public final class ExoPlaybackException extends Exception {
}
