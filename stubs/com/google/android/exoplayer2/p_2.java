// Stand-in for ExoPlayer's ParserException (obfuscated name p_2), written from this tree's callers.
package com.google.android.exoplayer2;

import java.io.IOException;

/** Thrown when parsed data is not in the expected form. */
public class p_2 extends IOException {

  public p_2(String message) {
    super(message);
  }
}
