// Stand-in for ExoPlayer's DecoderCounters (obfuscated name c.d), written from this tree's callers.
package com.google.android.exoplayer2.c;

/** Handed with a renderer's enabled and disabled events; the tree reads no count. */
public final class d {
}
