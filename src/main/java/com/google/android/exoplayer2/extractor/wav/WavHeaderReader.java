/*
 * Parses a WAV header in two passes over an ExtractorInput. peek walks the RIFF preamble and any
 * chunks before "fmt ", decodes the format fields and maps them to an Android PCM encoding. It
 * returns null for non-WAV, truncated or unsupported input and throws ParserException for
 * malformed fields. skipToData then rewinds the peek position, walks the chunks again from the
 * start up to "data" and records that chunk's position and size in the header, so it needs the
 * header that peek returned.
 */
package com.google.android.exoplayer2.extractor.wav;

import android.media.AudioFormat;

import com.google.android.exoplayer2.extractor.ExtractorInput;
import com.google.android.exoplayer2.ParserException;

import java.io.EOFException;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Reads the header of a ".wav" byte stream: the RIFF/WAVE preamble, the "fmt " chunk and the
 * bounds of the "data" chunk. All numbers in the file are little-endian.
 */
/* package */ final class WavHeaderReader {

  private static final int FORMAT_PCM = 1;
  private static final int FORMAT_IEEE_FLOAT = 3;
  private static final int FORMAT_EXTENSIBLE = 0xFFFE;

  private WavHeaderReader() {}

  /**
   * Peeks the preamble and the "fmt " chunk from the input's peek position. Returns null if the
   * input is not a WAV file, ends within them, or holds samples other than 8, 16, 24 or 32-bit
   * integer PCM or 32-bit float.
   */
  static WavHeader peek(ExtractorInput input) throws IOException, InterruptedException {
    try {
      return peekOrThrow(input);
    } catch (EOFException e) {
      // A header cut short is not a WAV header.
      return null;
    }
  }

  private static WavHeader peekOrThrow(ExtractorInput input) throws IOException, InterruptedException {
    byte[] scratch = new byte[12];
    input.readFully(scratch, 0, 12);
    // The RIFF size in bytes 4 to 7 is not checked.
    if (!"RIFF".equals(tag(scratch, 0)) || !"WAVE".equals(tag(scratch, 8))) {
      return null;
    }
    long size;
    while (true) {
      input.readFully(scratch, 0, 8);
      size = uint32(scratch, 4);
      if ("fmt ".equals(tag(scratch, 0))) {
        break;
      }
      // Peeks over a chunk that comes before "fmt ", with its pad byte.
      for (long left = size + (size & 1); left > 0; left -= 8) {
        input.readFully(scratch, 0, (int) Math.min(left, 8));
      }
    }
    // A fmt chunk shorter than 16 bytes cannot hold the fields read below.
    if (size < 16) {
      throw new ParserException("fmt chunk too short: " + size);
    }
    // Reads at most 40 bytes, the size of the extensible layout; the rest of a larger chunk is not
    // read.
    byte[] fmt = new byte[(int) Math.min(size, 40)];
    input.readFully(fmt, 0, fmt.length);
    int type = uint16(fmt, 0);
    int channels = uint16(fmt, 2);
    int sampleRate = (int) uint32(fmt, 4);
    int bytesPerSecond = (int) uint32(fmt, 8);
    int blockAlign = uint16(fmt, 12);
    int bitsPerSample = uint16(fmt, 14);
    // The length check makes sure the tag at offset 24 lies inside the bytes read.
    if (type == FORMAT_EXTENSIBLE && fmt.length >= 26) {
      // The sub-format GUID (at 24) starts with the format tag.
      type = uint16(fmt, 24);
    }
    int pcmEncoding = pcmEncoding(type, bitsPerSample);
    if (pcmEncoding == AudioFormat.ENCODING_INVALID) {
      return null;
    }
    // Block align must equal the bytes in one frame; e.g. stereo 16-bit needs 2 * 16 / 8 = 4.
    if (channels == 0 || sampleRate == 0 || blockAlign != channels * bitsPerSample / 8) {
      throw new ParserException("Inconsistent wav format: " + channels + " channels, " + sampleRate
          + " Hz, block align " + blockAlign);
    }
    return new WavHeader(channels, sampleRate, bytesPerSecond, blockAlign, bitsPerSample,
        pcmEncoding);
  }

  /**
   * Skips from the start of the input to the first byte of the "data" chunk and sets the header's
   * data bounds to that position and the chunk's size.
   */
  static void skipToData(ExtractorInput input, WavHeader header) throws IOException, InterruptedException {
    input.resetPeekPosition();
    // Passes the 12-byte preamble that peek has already checked.
    input.skipFully(12);
    byte[] scratch = new byte[8];
    while (true) {
      input.readFully(scratch, 0, 8);
      long size = uint32(scratch, 4);
      if ("data".equals(tag(scratch, 0))) {
        input.skipFully(8);
        header.setDataBounds(input.getPosition(), size);
        return;
      }
      // A chunk spans its 8-byte header, size bytes and a pad byte when size is odd; e.g. size 13
      // gives 22. skipFully takes an int, hence the limit.
      long skip = 8 + size + (size & 1);
      if (skip > Integer.MAX_VALUE) {
        throw new ParserException("Chunk too large to skip: " + tag(scratch, 0) + ", " + size + " bytes");
      }
      input.skipFully((int) skip);
    }
  }

  private static int pcmEncoding(int type, int bitsPerSample) {
    if (type == FORMAT_PCM) {
      switch (bitsPerSample) {
        case 8:
          return AudioFormat.ENCODING_PCM_8BIT;
        case 16:
          return AudioFormat.ENCODING_PCM_16BIT;
        case 24:
          // 24-bit samples take three bytes each, so they map to the packed encoding.
          return AudioFormat.ENCODING_PCM_24BIT_PACKED;
        case 32:
          return AudioFormat.ENCODING_PCM_32BIT;
        default:
          return AudioFormat.ENCODING_INVALID;
      }
    }
    return type == FORMAT_IEEE_FLOAT && bitsPerSample == 32 ? AudioFormat.ENCODING_PCM_FLOAT
        : AudioFormat.ENCODING_INVALID;
  }

  private static String tag(byte[] bytes, int offset) {
    return new String(bytes, offset, 4, StandardCharsets.US_ASCII);
  }

  private static int uint16(byte[] bytes, int offset) {
    // Little-endian: the first byte is the low one; e.g. bytes 0x44, 0xAC give 0xAC44 = 44100.
    return (bytes[offset] & 0xFF) | (bytes[offset + 1] & 0xFF) << 8;
  }

  private static long uint32(byte[] bytes, int offset) {
    // Returns a long because an unsigned 32-bit value can exceed Integer.MAX_VALUE.
    return uint16(bytes, offset) | (long) uint16(bytes, offset + 2) << 16;
  }
}
