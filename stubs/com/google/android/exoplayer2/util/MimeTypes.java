// Stand-in for ExoPlayer's MimeTypes, written from this tree's callers.
package com.google.android.exoplayer2.util;

public final class MimeTypes {

  private MimeTypes() {}

  /** Whether the mime type is an image type, e.g. "image/jpg". */
  public static boolean isImage(String mimeType) {
    return mimeType != null && mimeType.startsWith("image/");
  }
}
