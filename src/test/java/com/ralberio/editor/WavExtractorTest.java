/*
 * Builds PCM WAV files in memory and runs the player's WavExtractor over them through a
 * DefaultExtractorInput, collecting what it emits in a ShadowWavMetadataRetriever.Output. wav lays
 * out the RIFF header, the fmt chunk, an optional LIST chunk and a data chunk whose bytes count
 * up. read sniffs, rewinds the peek position, initialises the extractor and reads until it stops
 * returning 0. check then compares format, duration, seek positions, total sample bytes and the
 * first two sample times with values worked out from the header.
 */
package com.ralberio.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.android.exoplayer2.extractor.wav.WavExtractor;
import com.google.android.exoplayer2.extractor.DefaultExtractorInput;
import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.extractor.ExtractorInput;
import com.google.android.exoplayer2.extractor.PositionHolder;

import java.io.ByteArrayInputStream;
import java.io.EOFException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import org.junit.Test;

/** WavExtractor (and its header reader) on crafted WAV files. */
public class WavExtractorTest {

    @Test
    public void monoStereo8And16BitGiveFormatDurationSeekPositionsAndSamplesFromTimeZero() throws Exception {
        // 8 kHz mono 8-bit, 5 s, the data from byte 44: 2500.1 ms is byte 20000.8 of the data.
        check(wav(1, 8000, 8, 40000, 0), 1, 8000, 3, 5000000, 44, 2500100, 44 + 20000);
        // 44.1 kHz stereo 16-bit, 0.5 s: 250.1 ms is data byte 44117.6, in the frame from 44116.
        check(wav(2, 44100, 16, 88200, 0), 2, 44100, 2, 500000, 44, 250100, 44 + 44116);
        // 16 kHz stereo 8-bit, 2 s, after a "LIST" chunk of 11 bytes and its pad byte: data from 64.
        check(wav(2, 16000, 8, 64000, 11), 2, 16000, 3, 2000000, 64, 1000100, 64 + 32002);
    }

    private static void check(byte[] wav, int channels, int rate, int encoding, long durationUs,
            int dataStart, long seekUs, long seekPosition) throws Exception {
        ShadowWavMetadataRetriever.Output output = read(wav);
        assertEquals("audio/raw", output.format.sampleMimeType);
        assertEquals(Arrays.asList(channels, rate, encoding), Arrays.asList(
                output.format.channelCount, output.format.sampleRate, output.format.pcmEncoding));
        assertEquals(durationUs, output.seekMap.getDurationUs());
        assertTrue(output.seekMap.isSeekable());
        // A seek lands on a whole frame (rounded down), and never past the last one.
        int frame = channels * (encoding == 3 ? 1 : 2);
        assertEquals(seekPosition, output.seekMap.getPosition(seekUs));
        // Twice the duration lies past the end, so the position is that of the last frame: for the
        // mono 8-bit file, 40044 - 1 = 40043.
        assertEquals(wav.length - frame, output.seekMap.getPosition(2 * durationUs));
        // The samples hold every data byte; the first is shown at 0, whatever comes before the data.
        assertEquals(wav.length - dataStart, output.bytes);
        assertEquals(0L, (long) output.sampleTimesUs.get(0));
        // The second sample starts after 32768 bytes, so its time is those bytes over the bytes
        // per second: 32768 * 1000000 / 8000 = 4096000 µs for the first file.
        assertEquals(32768L * 1000000 / (rate * frame), (long) output.sampleTimesUs.get(1));
    }

    @Test
    public void takesNoFileThatIsNotWavOrEndsWithinItsHeader() throws Exception {
        // Mono 16-bit at 8 kHz with 1600 data bytes: 0.1 s of sound in a 1644-byte file.
        byte[] wav = wav(1, 8000, 16, 1600, 0);
        assertFalse(sniff("ID3 this is not a WAV file".getBytes(StandardCharsets.US_ASCII)));
        assertFalse(sniff(Arrays.copyOf(wav, 8)));
        // Cut inside the 16-byte body of the "fmt " chunk.
        assertFalse(sniff(Arrays.copyOf(wav, 30)));
        // Complete up to the "fmt " chunk: taken, but reading finds no "data" chunk.
        assertTrue(sniff(Arrays.copyOf(wav, 36)));
        try {
            read(Arrays.copyOf(wav, 36));
            throw new AssertionError("read a WAV file without data");
        } catch (EOFException expected) {
            // The input ends before the "data" chunk.
        }
    }

    /**
     * A PCM WAV file: the RIFF header, the "fmt " chunk, a "LIST" chunk of listBytes when listBytes
     * is not 0, and the "data" chunk of dataBytes counting up.
     */
    static byte[] wav(int channels, int rate, int bits, int dataBytes, int listBytes) {
        // Chunk header plus body plus a pad byte when the body is odd: 11 gives 8 + 11 + 1 = 20,
        // so data starts at 44 + 20 = 64.
        int list = listBytes == 0 ? 0 : 8 + listBytes + (listBytes & 1);
        ByteBuffer file = ByteBuffer.allocate(44 + list + dataBytes).order(ByteOrder.LITTLE_ENDIAN);
        file.put(ascii("RIFF")).putInt(36 + list + dataBytes).put(ascii("WAVE"));
        // A 16-byte fmt body: format 1 (PCM), channels, rate, bytes per second and bytes per
        // frame, then bits per sample.
        file.put(ascii("fmt ")).putInt(16).putShort((short) 1).putShort((short) channels).putInt(rate)
                .putInt(rate * channels * bits / 8).putShort((short) (channels * bits / 8))
                .putShort((short) bits);
        if (listBytes != 0) {
            // Skipping the body leaves its bytes, and any pad byte, at the zeros
            // ByteBuffer.allocate gave.
            file.put(ascii("LIST")).putInt(listBytes).position(file.position() + list - 8);
        }
        file.put(ascii("data")).putInt(dataBytes);
        // Data bytes count 0, 1, 2 and wrap after 255 as the int is cast to byte.
        for (int i = 0; file.hasRemaining(); i++) {
            file.put((byte) i);
        }
        return file.array();
    }

    private static byte[] ascii(String tag) {
        return tag.getBytes(StandardCharsets.US_ASCII);
    }

    private static ExtractorInput input(byte[] file) {
        return new DefaultExtractorInput(new ShadowWavMetadataRetriever.StreamSource(new ByteArrayInputStream(file)));
    }

    private static boolean sniff(byte[] file) throws Exception {
        return WavExtractor.FACTORY.createExtractors()[0].sniff(input(file));
    }

    /** Reads the whole file as a player does: sniffs, then reads from the start to the end. */
    private static ShadowWavMetadataRetriever.Output read(byte[] file) throws Exception {
        Extractor extractor = WavExtractor.FACTORY.createExtractors()[0];
        ExtractorInput input = input(file);
        assertTrue(extractor.sniff(input));
        // sniff only peeks, so resetting the peek position makes the reads start again at byte 0.
        input.resetPeekPosition();
        ShadowWavMetadataRetriever.Output output = new ShadowWavMetadataRetriever.Output();
        extractor.init(output);
        // 0 is Extractor.RESULT_CONTINUE; end of input, or any other result, ends the loop.
        while (extractor.read(input, new PositionHolder()) == 0) {
            // Reads on.
        }
        return output;
    }
}
