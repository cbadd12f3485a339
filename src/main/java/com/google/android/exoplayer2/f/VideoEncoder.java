/*
 * Encodes frames drawn into a MediaCodec input Surface as H.264 and writes them to an MP4 file
 * through MediaMuxer. The constructor configures and starts the codec and opens the muxer. The
 * muxer itself starts only when the codec reports its output format, and no samples are written
 * before then. After each frame the caller calls drainOutput(), which takes whatever output is
 * ready without waiting. stop() ends the stream once, drains the rest with a bounded wait and
 * closes the file. All public methods are synchronized, so draining and stopping never touch the
 * codec at the same time.
 */
package com.google.android.exoplayer2.f;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.util.Log;
import android.util.Pair;
import android.view.Surface;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * H.264 video encoder fed through an input Surface, writing an MP4 file with MediaMuxer. The
 * renderer draws a frame into getInputSurface(), then calls drainOutput() to move the encoded
 * output into the file.
 */
public class VideoEncoder {

    private static final String TAG = "VideoEncoder";
    private static final String MIME = "video/avc";
    private static final int FRAME_RATE = 30;
    private static final int DRAIN_TIMEOUT_US = 10000;
    private static final int MAX_DRAIN_WAITS = 100;

    private final String outputPath;
    private final Listener listener;
    private final MediaCodec codec;
    private final Surface inputSurface;
    private final MediaMuxer muxer;
    private final MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
    private int track = -1;
    private boolean muxerStarted;
    private boolean stopped;

    /**
     * outPath gets ".mp4" appended when its file name has no extension. listener may be null or
     * a Listener; with no listener the encoder releases itself when stopped.
     */
    public VideoEncoder(String outPath, Object listener, int width, int height, int bitRate) throws IOException {
        // Only the file name is checked for a dot, so dots in folder names don't count; e.g.
        // "Movies/VideoEditor/clip" becomes "Movies/VideoEditor/clip.mp4".
        String name = outPath.substring(outPath.lastIndexOf('/') + 1);
        outputPath = name.contains(".") ? outPath : outPath + ".mp4";
        this.listener = listener instanceof Listener ? (Listener) listener : null;

        MediaFormat format = MediaFormat.createVideoFormat(MIME, width, height);
        // Surface input needs COLOR_FormatSurface, and createInputSurface must be called between
        // configure and start.
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT,
                MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        format.setInteger(MediaFormat.KEY_BIT_RATE, bitRate);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, FRAME_RATE);
        // One key frame per second.
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
        codec = MediaCodec.createEncoderByType(MIME);
        codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        inputSurface = codec.createInputSurface();
        codec.start();
        muxer = new MediaMuxer(outputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        Log.i(TAG, "Encoding " + width + "x" + height + " to " + outputPath);
    }

    /** The Surface to draw frames into. */
    public Surface getInputSurface() {
        return inputSurface;
    }

    /** Moves the encoded output so far into the file (called after each frame). */
    public synchronized void drainOutput() {
        // After stop the codec is no longer drained here.
        if (!stopped) {
            drain(false);
        }
    }

    /**
     * Ends the stream, writes what is left and closes the file, then tells the listener (or
     * releases the encoder when there is none). The flag's meaning is not visible from the one
     * caller, which passes false.
     */
    public synchronized void stop(boolean flag) {
        if (stopped) {
            return;
        }
        // Set first so that a second stop() or a later drainOutput() does nothing.
        stopped = true;
        try {
            codec.signalEndOfInputStream();
            drain(true);
            if (muxerStarted) {
                muxer.stop();
            }
            Log.i(TAG, "Encoding stopped: " + outputPath);
        } finally {
            // Runs even if ending the stream or stopping the muxer throws. With a listener, the
            // encoder is not released here. A false second value in the result means the muxer
            // never started and no video was written.
            if (listener != null) {
                listener.onFinished(Pair.create(outputPath, muxerStarted));
            } else {
                release();
            }
        }
    }

    /** Releases the codec, its Surface and the muxer. */
    public synchronized void release() {
        codec.release();
        if (inputSurface != null) {
            inputSurface.release();
        }
        muxer.release();
    }

    private void drain(boolean endOfStream) {
        int waits = 0;
        while (true) {
            // Normal drains poll without waiting; at end of stream each poll waits up to 10 ms.
            int index = codec.dequeueOutputBuffer(info, endOfStream ? DRAIN_TIMEOUT_US : 0);
            if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
                // At end of stream, up to 100 empty polls are waited out and the 101st returns
                // without the end-of-stream buffer, about one second in all. The count is not
                // reset when output arrives.
                if (!endOfStream || ++waits > MAX_DRAIN_WAITS) {
                    return;
                }
            } else if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                // The track must be added and the muxer started before any sample is written; the
                // muxerStarted check below drops any sample that arrives earlier.
                track = muxer.addTrack(codec.getOutputFormat());
                muxer.start();
                muxerStarted = true;
                if (listener != null) {
                    listener.onOutputStarted(this);
                }
            } else if (index >= 0) {
                ByteBuffer data = codec.getOutputBuffer(index);
                if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                    // Codec config data is not written as a sample, because the output format
                    // given to addTrack carries it.
                    info.size = 0;
                }
                if (info.size > 0 && muxerStarted && data != null) {
                    // Limits the buffer to the sample's bytes for writeSampleData.
                    data.position(info.offset);
                    data.limit(info.offset + info.size);
                    muxer.writeSampleData(track, data, info);
                }
                // false: the buffer is returned without being rendered.
                codec.releaseOutputBuffer(index, false);
                if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    return;
                }
            }
        }
    }

    /**
     * Encoder events: onOutputStarted once encoded output starts, onFinished when the file is
     * complete.
     */
    public interface Listener {
        void onOutputStarted(VideoEncoder encoder);

        /** result: (output path, Boolean whether any video was written). */
        void onFinished(Pair result);
    }
}
