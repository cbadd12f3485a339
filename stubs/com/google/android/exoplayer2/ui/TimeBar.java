// Stand-in for ExoPlayer's TimeBar, written from this tree's callers.
package com.google.android.exoplayer2.ui;

/**
 * A seek bar showing the position, buffered position and duration of playback, in milliseconds.
 */
public interface TimeBar {

    void setListener(OnScrubListener listener);

    void setEnabled(boolean enabled);

    /**
     * Sets the ad group marks: the first {@code adGroupCount} entries of both arrays are used.
     */
    void setAdGroupTimesMs(long[] adGroupTimesMs, boolean[] playedAdGroups, int adGroupCount);

    void setPosition(long position);

    void setBufferedPosition(long bufferedPosition);

    void setDuration(long duration);

    /**
     * Receives scrub events (OnScrubListener).
     */
    interface OnScrubListener {

        /** Scrubbing started at {@code position}. */
        void onScrubStart(TimeBar timeBar, long position);

        /** The scrub position moved to {@code position}. */
        void onScrubMove(TimeBar timeBar, long position);

        /** Scrubbing stopped at {@code position}; {@code canceled} if the gesture was cancelled. */
        void onScrubStop(TimeBar timeBar, long position, boolean canceled);
    }
}
