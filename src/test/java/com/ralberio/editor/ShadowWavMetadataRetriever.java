/*
 * Gives MediaMetadataRetriever a WAV duration in Robolectric tests by running the app's
 * WavExtractor over the file descriptor that setDataSource receives. setDataSource clears the
 * previous answer, sniffs the stream, then reads once into Output, whose seek map yields the
 * duration. extractMetadata answers the duration key from that value. Every other key, and any
 * source the extractor rejects, goes to the Robolectric shadow it extends. Output and StreamSource
 * are minimal adapters between the extractor API and a plain InputStream.
 */
package com.ralberio.editor;

import android.media.MediaMetadataRetriever;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.extractor.wav.WavExtractor;
import com.google.android.exoplayer2.extractor.DefaultExtractorInput;
import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.extractor.ExtractorInput;
import com.google.android.exoplayer2.extractor.ExtractorOutput;
import com.google.android.exoplayer2.extractor.PositionHolder;
import com.google.android.exoplayer2.extractor.SeekMap;
import com.google.android.exoplayer2.extractor.TrackOutput;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

/**
 * The host's MediaMetadataRetriever (registered in robolectric.properties). Robolectric's own only
 * answers what a test registers; this one reads the duration of a WAV file given by descriptor, from
 * the descriptor's position, through the app's WavExtractor, as the platform reads a file's header.
 * Other sources, and files the extractor does not take, get Robolectric's answers (no duration).
 */
@Implements(MediaMetadataRetriever.class)
public class ShadowWavMetadataRetriever extends ShadowMediaMetadataRetriever {

    /**
     * Null while no WAV duration is known for the current source. It is kept as a string because
     * extractMetadata returns strings.
     */
    private String durationMs;

    @Implementation
    @Override
    protected void setDataSource(FileDescriptor fd, long offset, long length) {
        // Calling super first keeps the metadata that a test registered for this source available
        // for the other keys.
        super.setDataSource(fd, offset, length);
        // Cleared so that a later non-WAV source does not report the previous file's duration.
        durationMs = null;
        Extractor extractor = WavExtractor.FACTORY.createExtractors()[0];
        ExtractorInput input = new DefaultExtractorInput(new StreamSource(new FileInputStream(fd)));
        Output output = new Output();
        try {
            if (extractor.sniff(input)) {
                // sniff only peeks ahead; resetting makes read start again at the header.
                input.resetPeekPosition();
                extractor.init(output);
                // A single read call is expected to report the seek map, since nothing here reads
                // further.
                extractor.read(input, new PositionHolder());
                // Converts microseconds to milliseconds: 95000000 us becomes "95000".
                durationMs = String.valueOf(C.usToMs(output.seekMap.getDurationUs()));
            }
        } catch (IOException | InterruptedException e) {
            // Not a WAV file that can be read: no duration.
        }
    }

    @Implementation
    @Override
    protected String extractMetadata(int keyCode) {
        // The duration key is answered here only when a WAV read succeeded; otherwise it falls
        // through to Robolectric's answer.
        return keyCode == MediaMetadataRetriever.METADATA_KEY_DURATION && durationMs != null
                ? durationMs : super.extractMetadata(keyCode);
    }

    /** Keeps what an extractor finds: the format, the seek map, the samples' times and bytes. */
    static final class Output implements ExtractorOutput, TrackOutput {

        Format format;
        SeekMap seekMap;
        final List<Long> sampleTimesUs = new ArrayList<>();
        /**
         * The sum of the sizes reported with each sample.
         */
        int bytes;

        @Override
        public TrackOutput track(int id, int type) {
            // Every track the extractor opens writes into this one object, so all tracks share one
            // list of times and one byte count.
            return this;
        }

        @Override
        public void endTracks() {
        }

        @Override
        public void seekMap(SeekMap seekMap) {
            this.seekMap = seekMap;
        }

        @Override
        public void format(Format format) {
            this.format = format;
        }

        @Override
        public int sampleData(ExtractorInput input, int length, boolean allowEndOfInput) throws IOException, InterruptedException {
            // Reads the sample bytes into a throwaway buffer and returns the count that input.read
            // gives, which can be less than length.
            return input.read(new byte[length], 0, length);
        }

        @Override
        public void sampleMetadata(long timeUs, int flags, int size, int offset, byte[] encryptionKey) {
            sampleTimesUs.add(timeUs);
            bytes += size;
        }
    }

    /** A data source over a stream that is already open (closing it is left to its owner). */
    static final class StreamSource implements DataSource {

        private final InputStream stream;

        StreamSource(InputStream stream) {
            this.stream = stream;
        }

        @Override
        public long open(DataSpec dataSpec) {
            // Returns C.LENGTH_UNSET (-1), meaning the length is unknown, so the extractor input
            // has no end position.
            return -1;
        }

        @Override
        public int read(byte[] buffer, int offset, int length) throws IOException {
            // Passes stream.read through unchanged; its -1 at end of stream equals ExoPlayer's
            // C.RESULT_END_OF_INPUT.
            return stream.read(buffer, offset, length);
        }

        @Override
        public void close() {
        }
    }
}
