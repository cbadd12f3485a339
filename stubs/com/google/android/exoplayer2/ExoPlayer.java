// Stand-in for ExoPlayer's ExoPlayer interface, written from this tree's callers.
package com.google.android.exoplayer2;

/** A player the app can link as the music player of another; see {@link SimpleExoPlayer#setMusicPlayer(ExoPlayer)}. */
public interface ExoPlayer extends Player {
}
