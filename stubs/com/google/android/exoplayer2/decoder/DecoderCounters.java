// Stand-in for ExoPlayer's DecoderCounters, written from this tree's callers.
package com.google.android.exoplayer2.decoder;

/** Handed with a renderer's enabled and disabled events; the tree reads no count. */
public final class DecoderCounters {
}
