/*
 * Holds the format fields of a WAV header plus the byte range of its audio data, and converts
 * between times and byte positions in that range. The data bounds stay zero until setDataBounds is
 * called, and the seek and duration results depend on them.
 */
package com.google.android.exoplayer2.extractor.wav;

/**
 * WAV header.
 */
/* package */ final class WavHeader {

  private final int channels;
  private final int sampleRate;
  private final int bytesPerSecond;
  private final int blockAlign;
  private final int bitsPerSample;
  private final int pcmEncoding;

  private long dataStartPosition;
  private long dataSize;

  public WavHeader(int channels, int sampleRate, int bytesPerSecond, int blockAlignment,
                   int bitsPerSample, int pcmEncoding) {
    this.channels = channels;
    this.sampleRate = sampleRate;
    this.bytesPerSecond = bytesPerSecond;
    this.blockAlign = blockAlignment;
    this.bitsPerSample = bitsPerSample;
    this.pcmEncoding = pcmEncoding;
  }

  public long getDurationUs() {
    // Example: 176400 data bytes with blockAlign 4 and sampleRate 44100 give 44100 frames and
    // 1000000 us.
    long numFrames = dataSize / blockAlign;
    return (numFrames * 1000000L) / sampleRate;
  }

  public int getBlockAlign() {
    return blockAlign;
  }

  public int getBitrate() {
    return sampleRate * bitsPerSample * channels;
  }

  public int getSampleRate() {
    return sampleRate;
  }

  public int getChannelCount() {
    return channels;
  }


  public long getSeekPosition(long timeUs) {
    long seekOffset = (bytesPerSecond * timeUs) / 1000000L;
    // Rounds down to a frame boundary; the min below then keeps the result at or before the start
    // of the last frame.
    seekOffset = (seekOffset / blockAlign) * blockAlign;

    seekOffset = Math.min(seekOffset, dataSize - blockAlign);

    return dataStartPosition + seekOffset;
  }

  public long getTimeUsForPosition(long position) {
    // Example: 176400 bytes past the data start at 176400 bytes per second give 1000000 us.
    return ((position - dataStartPosition) * 1000000L) / bytesPerSecond;
  }

  public boolean isSeekable() {
    return dataStartPosition != 0 && dataSize != 0;
  }

  public void setDataBounds(long startPosition, long dataSize) {
    this.dataStartPosition = startPosition;
    this.dataSize = dataSize;
  }

  public int getPcmEncoding() {
    return pcmEncoding;
  }
}
