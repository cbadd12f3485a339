// Stand-in for ExoPlayer's ExoPlaybackException (obfuscated name e_2), written from this tree's callers.
package com.google.android.exoplayer2;

/** An error raised while playing; the tree only passes it through listeners and renderers. */
public final class e_2 extends Exception {
}
