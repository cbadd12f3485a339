// Stand-in for ExoPlayer's Format (obfuscated name k_2), written from this tree's callers.
package com.google.android.exoplayer2;

import java.util.List;

/** Describes a media track: its sample mime type, picture width, audio format and metadata. */
public final class k_2 {

  /** Metadata of the track, or null. */
  public final com.google.android.exoplayer2.j.a_2 d;
  /** Sample mime type, e.g. "image/jpg" or "audio/raw". */
  public final String f;
  /** Picture width in pixels, or -1 when not a picture. */
  public final int j;
  /** Of an audio format: channels, sample rate in Hz and PCM encoding (AudioFormat); else -1. */
  public final int channelCount;
  public final int sampleRate;
  public final int pcmEncoding;

  private k_2(String sampleMimeType, int width, com.google.android.exoplayer2.j.a_2 metadata) {
    this(sampleMimeType, width, metadata, -1, -1, -1);
  }

  private k_2(String sampleMimeType, int width, com.google.android.exoplayer2.j.a_2 metadata,
      int channelCount, int sampleRate, int pcmEncoding) {
    this.f = sampleMimeType;
    this.j = width;
    this.d = metadata;
    this.channelCount = channelCount;
    this.sampleRate = sampleRate;
    this.pcmEncoding = pcmEncoding;
  }

  /** A still-image format of the given size. */
  public static k_2 a(String id, String sampleMimeType, String codecs, int bitrate, int width,
      int height, List<byte[]> initializationData, String language, Object drmInitData) {
    return new k_2(sampleMimeType, width, null);
  }

  /** An audio format, e.g. raw PCM. */
  public static k_2 a(String id, String sampleMimeType, String codecs, int bitrate,
      int maxInputSize, int channelCount, int sampleRate, int pcmEncoding,
      List<byte[]> initializationData, Object drmInitData, int selectionFlags, String language) {
    return new k_2(sampleMimeType, -1, null, channelCount, sampleRate, pcmEncoding);
  }
}
