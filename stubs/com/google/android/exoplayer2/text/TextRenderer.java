// Stand-in for ExoPlayer's TextRenderer, written from this tree's callers;
// the tree uses it only as the holder of its Output interface.
package com.google.android.exoplayer2.text;

import java.util.List;

public final class TextRenderer {

  /**
   * This class cannot be instantiated, unlike ExoPlayer's TextRenderer, which is a renderer.
   */
  private TextRenderer() {}

  /** Receives the cues to show. */
  public interface Output {

    void onCues(List<Cue> cues);
  }
}
