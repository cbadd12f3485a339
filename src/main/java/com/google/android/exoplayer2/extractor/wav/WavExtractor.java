/*
 * Parses a WAV stream into one raw audio track and serves as its own seek map. The first read
 * parses the header, publishes the track format and records the frame size; each read then copies
 * input into the track output and commits only whole frames, carrying any partial-frame remainder
 * in pendingOutputBytes. The seek map methods read the header, which is always set before
 * seekMap(this) is published.
 */
package com.google.android.exoplayer2.extractor.wav;

import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.extractor.ExtractorInput;
import com.google.android.exoplayer2.extractor.ExtractorOutput;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.extractor.PositionHolder;
import com.google.android.exoplayer2.extractor.SeekMap;
import com.google.android.exoplayer2.extractor.TrackOutput;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.ParserException;

import java.io.IOException;

/**
 * Extracts raw audio out of ".wav" byte stream.
 */
public final class WavExtractor implements Extractor, SeekMap {

  /**
   * Factory for {@link WavExtractor} instances.
   */
  public static final ExtractorsFactory FACTORY = new ExtractorsFactory() {
    @Override
    public Extractor[] createExtractors() {
      return new Extractor[] {new WavExtractor()};
    }
  };

  /** Maximum number of bytes buffered before whole frames are written out. */
  private static final int MAX_INPUT_SIZE = 32 * 1024;

  private TrackOutput trackOutput;
  private ExtractorOutput extractorOutput;
  private WavHeader header;

  private int bytesPerFrame;
  /**
   * Bytes written to the track but not yet committed as a sample; after each read this stays below
   * bytesPerFrame.
   */
  private int pendingOutputBytes;

  @Override
  public boolean sniff(ExtractorInput input) throws IOException, InterruptedException {
    // The input is accepted exactly when WavHeaderReader.peek can parse a header from it.
    return WavHeaderReader.peek(input) != null;
  }

  @Override
  public void init(ExtractorOutput output) {
    this.extractorOutput = output;
    this.trackOutput = output.track(0, 1);
    header = null;
    output.endTracks();
  }

  @Override
  public void seek(long position, long timeUs) {
    pendingOutputBytes = 0;
  }

  @Override
  public void release() {
    // Do nothing.
  }

  @Override
  public int read(ExtractorInput input, PositionHolder positionHolder)
      throws IOException, InterruptedException {
    if (header == null) {
      header = WavHeaderReader.peek(input);
      if (header == null) {
        throw new ParserException("Unsupported or unrecognized wav header.");
      }
      Format format = Format.createAudioSampleFormat(null, "audio/raw", null, header.getBitrate(),
          MAX_INPUT_SIZE, header.getChannelCount(), header.getSampleRate(),
          header.getPcmEncoding(), null, null, 0, null);
      trackOutput.format(format);
      bytesPerFrame = header.getBlockAlign();
    }

    // Until the header reports a nonzero data start and size, every read skips to the data chunk
    // and publishes the seek map again.
    if (!header.isSeekable()) {
      WavHeaderReader.skipToData(input, header);
      extractorOutput.seekMap(this);
    }

    // Write as many bytes as possible, returning to the caller if the buffer becomes full.
    int bytesRead = trackOutput.sampleData(input, MAX_INPUT_SIZE - pendingOutputBytes, true);
    if (bytesRead != -1) {
      pendingOutputBytes += bytesRead;
    }

    // Write whole audio frames to the output.
    int framesToWrite = pendingOutputBytes / bytesPerFrame;
    if (framesToWrite > 0) {
      // The timestamp belongs to the first pending byte, which lies pendingOutputBytes before the
      // current input position.
      long timeUs = header.getTimeUsForPosition(input.getPosition() - pendingOutputBytes);
      int size = framesToWrite * bytesPerFrame;
      pendingOutputBytes -= size;
      trackOutput.sampleMetadata(timeUs, 1, size, pendingOutputBytes, null);
    }

    return bytesRead == -1 ? -1 : 0;
  }

  @Override
  public long getDurationUs() {
    return header.getDurationUs();
  }

  @Override
  public boolean isSeekable() {
    return true;
  }

  @Override
  public long getPosition(long timeUs) {
    return header.getSeekPosition(timeUs);
  }

}
