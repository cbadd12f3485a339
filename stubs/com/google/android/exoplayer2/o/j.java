// Stand-in for ExoPlayer's MimeTypes (obfuscated name o.j), written from this tree's callers.
package com.google.android.exoplayer2.o;

public final class j {

  private j() {}

  /** Whether the mime type is an image type, e.g. "image/jpg". */
  public static boolean d(String mimeType) {
    return mimeType != null && mimeType.startsWith("image/");
  }
}
