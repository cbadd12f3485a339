// Stand-in for ExoPlayer's ParserException, written from this tree's callers.
package com.google.android.exoplayer2;

import java.io.IOException;

/** Thrown when parsed data is not in the expected form. */
public class ParserException extends IOException {

  public ParserException(String message) {
    super(message);
  }
}
