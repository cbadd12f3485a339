// Stand-in for ExoPlayer's text Cue, written from this tree's callers.
package com.google.android.exoplayer2.text;

/** A subtitle cue; the tree only passes cues along. */
public class Cue {
}
