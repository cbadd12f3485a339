// Stand-in for ExoPlayer's text Cue (obfuscated name l.b_2), written from this tree's callers.
package com.google.android.exoplayer2.l;

/** A subtitle cue; the tree only passes cues along. */
public class b_2 {
}
