package com.ralberio.editor;

import android.media.MediaMetadataRetriever;

import com.google.android.exoplayer2.b_2;
import com.google.android.exoplayer2.extractor.wav.WavExtractor;
import com.google.android.exoplayer2.g.b;
import com.google.android.exoplayer2.g.e_2;
import com.google.android.exoplayer2.g.f_2;
import com.google.android.exoplayer2.g.g_2;
import com.google.android.exoplayer2.g.k;
import com.google.android.exoplayer2.g.l;
import com.google.android.exoplayer2.g.m;
import com.google.android.exoplayer2.k_2;
import com.google.android.exoplayer2.n.f;
import com.google.android.exoplayer2.n.i;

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

    private String durationMs;

    @Implementation
    @Override
    protected void setDataSource(FileDescriptor fd, long offset, long length) {
        super.setDataSource(fd, offset, length);
        durationMs = null;
        e_2 extractor = WavExtractor.FACTORY.a()[0];
        f_2 input = new b(new StreamSource(new FileInputStream(fd)));
        Output output = new Output();
        try {
            if (extractor.a(input)) {
                input.a();
                extractor.a(output);
                extractor.a(input, new k());
                durationMs = String.valueOf(b_2.a(output.seekMap.b()));
            }
        } catch (IOException | InterruptedException e) {
            // Not a WAV file that can be read: no duration.
        }
    }

    @Implementation
    @Override
    protected String extractMetadata(int keyCode) {
        return keyCode == MediaMetadataRetriever.METADATA_KEY_DURATION && durationMs != null
                ? durationMs : super.extractMetadata(keyCode);
    }

    /** Keeps what an extractor finds: the format, the seek map, the samples' times and bytes. */
    static final class Output implements g_2, m {

        k_2 format;
        l seekMap;
        final List<Long> sampleTimesUs = new ArrayList<>();
        int bytes;

        @Override
        public m a(int id, int type) {
            return this;
        }

        @Override
        public void a() {
        }

        @Override
        public void a(l seekMap) {
            this.seekMap = seekMap;
        }

        @Override
        public void a(k_2 format) {
            this.format = format;
        }

        @Override
        public int a(f_2 input, int length, boolean allowEndOfInput) throws IOException, InterruptedException {
            return input.a(new byte[length], 0, length);
        }

        @Override
        public void a(long timeUs, int flags, int size, int offset, byte[] encryptionKey) {
            sampleTimesUs.add(timeUs);
            bytes += size;
        }
    }

    /** A data source over a stream that is already open (closing it is left to its owner). */
    static final class StreamSource implements f {

        private final InputStream stream;

        StreamSource(InputStream stream) {
            this.stream = stream;
        }

        @Override
        public long a(i dataSpec) {
            return -1;
        }

        @Override
        public int a(byte[] buffer, int offset, int length) throws IOException {
            return stream.read(buffer, offset, length);
        }

        @Override
        public void b() {
        }
    }
}
