// Stand-in for ExoPlayer's TrackGroupArray (obfuscated name k.u), written from this tree's callers.
package com.google.android.exoplayer2.k;

/** The track groups a renderer is offered; the tree only passes it along. */
public final class u {
}
