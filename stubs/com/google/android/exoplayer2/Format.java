// Stand-in for ExoPlayer's Format, written from this tree's callers.
package com.google.android.exoplayer2;

import java.util.List;

/** Describes a media track: its sample mime type, picture width, audio format and metadata. */
public final class Format {

  /** Metadata of the track, or null. */
  public final com.google.android.exoplayer2.metadata.Metadata metadata;
  /** Sample mime type, e.g. "image/jpg" or "audio/raw". */
  public final String sampleMimeType;
  /** Picture width in pixels, or -1 when not a picture. */
  public final int width;
  /** Of an audio format: channels, sample rate in Hz and PCM encoding (AudioFormat); else -1. */
  public final int channelCount;
  public final int sampleRate;
  public final int pcmEncoding;

  private Format(String sampleMimeType, int width, com.google.android.exoplayer2.metadata.Metadata metadata) {
    this(sampleMimeType, width, metadata, -1, -1, -1);
  }

  private Format(String sampleMimeType, int width, com.google.android.exoplayer2.metadata.Metadata metadata,
      int channelCount, int sampleRate, int pcmEncoding) {
    this.sampleMimeType = sampleMimeType;
    this.width = width;
    this.metadata = metadata;
    this.channelCount = channelCount;
    this.sampleRate = sampleRate;
    this.pcmEncoding = pcmEncoding;
  }

  /** A still-image format of the given size. */
  public static Format createImageSampleFormat(String id, String sampleMimeType, String codecs, int bitrate, int width,
      int height, List<byte[]> initializationData, String language, Object drmInitData) {
    // Height is dropped, as are id, codecs and bitrate, which ExoPlayer's Format keeps as fields.
    return new Format(sampleMimeType, width, null);
  }

  /** An audio format, e.g. raw PCM. */
  public static Format createAudioSampleFormat(String id, String sampleMimeType, String codecs, int bitrate,
      int maxInputSize, int channelCount, int sampleRate, int pcmEncoding,
      List<byte[]> initializationData, Object drmInitData, int selectionFlags, String language) {
    // Drops id, bitrate, maxInputSize, language and selectionFlags, which ExoPlayer's Format
    // keeps.
    return new Format(sampleMimeType, -1, null, channelCount, sampleRate, pcmEncoding);
  }
}
