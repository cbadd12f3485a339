// Stand-in for ExoPlayer's PositionHolder, written from this tree's callers.
// The tree only passes it to Extractor.read(ExtractorInput, PositionHolder) and never reads or writes it, so it has no members.
package com.google.android.exoplayer2.extractor;

/**
 * Unlike ExoPlayer's PositionHolder, this class has no position field.
 */
public final class PositionHolder {
}
