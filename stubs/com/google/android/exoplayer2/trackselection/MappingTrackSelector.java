// Stand-in for ExoPlayer's MappingTrackSelector, written from this tree's callers.
package com.google.android.exoplayer2.trackselection;

import android.util.SparseArray;
import android.util.SparseBooleanArray;

import com.google.android.exoplayer2.source.TrackGroupArray;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps, per renderer, the track groups it is offered, whether it is disabled and which tracks
 * override the automatic choice; a change of choice tells the player to select again.
 */
public class MappingTrackSelector {

  private final Runnable invalidationListener;
  private final SparseBooleanArray disabledRenderers = new SparseBooleanArray();
  private final SparseArray<Map<TrackGroupArray, SelectionOverride>> overrides = new SparseArray<>();
  private TrackGroupArray[] rendererTrackGroups = {};

  /** A selector whose choices are applied by invalidationListener, run on each change. */
  public MappingTrackSelector(Runnable invalidationListener) {
    // ExoPlayer's selector takes no Runnable; it invalidates through the listener its
    // TrackSelector base is given.
    this.invalidationListener = invalidationListener;
  }

  /** Offers each renderer its track groups (index i for renderer i), e.g. those of a new clip. */
  public final void selectTracks(TrackGroupArray... rendererTrackGroups) {
    // Only stores the groups, whereas ExoPlayer's selectTracks computes selections from renderer
    // capabilities and returns them.
    this.rendererTrackGroups = rendererTrackGroups;
  }

  /** The track groups the renderer was last offered. */
  public final TrackGroupArray getTrackGroups(int rendererIndex) {
    return rendererTrackGroups[rendererIndex];
  }

  public final void setRendererDisabled(int rendererIndex, boolean disabled) {
    disabledRenderers.put(rendererIndex, disabled);
    // Runs the listener on every call, whereas ExoPlayer returns early when the flag is unchanged.
    invalidationListener.run();
  }

  public final boolean getRendererDisabled(int rendererIndex) {
    return disabledRenderers.get(rendererIndex);
  }

  /** Overrides the selection for the renderer when it is offered trackGroups. */
  public final void setSelectionOverride(int rendererIndex, TrackGroupArray trackGroups, SelectionOverride override) {
    Map<TrackGroupArray, SelectionOverride> rendererOverrides = overrides.get(rendererIndex);
    if (rendererOverrides == null) {
      rendererOverrides = new HashMap<>();
      overrides.put(rendererIndex, rendererOverrides);
    }
    rendererOverrides.put(trackGroups, override);
    // Runs the listener even when the same override is set again, whereas ExoPlayer skips an equal
    // override.
    invalidationListener.run();
  }

  public final SelectionOverride getSelectionOverride(int rendererIndex, TrackGroupArray trackGroups) {
    Map<TrackGroupArray, SelectionOverride> rendererOverrides = overrides.get(rendererIndex);
    return rendererOverrides == null ? null : rendererOverrides.get(trackGroups);
  }

  /** Clears all overrides of the renderer. */
  public final void clearSelectionOverrides(int rendererIndex) {
    overrides.remove(rendererIndex);
    // Runs the listener even when there were no overrides, whereas ExoPlayer returns early.
    invalidationListener.run();
  }

  /** Tracks of one group chosen by the user, and the factory that makes their selection. */
  public static final class SelectionOverride {

    public final TrackSelection.Factory factory;
    /** The group index. */
    public final int groupIndex;
    /** The track indices. */
    public final int[] tracks;
    /** The number of tracks. */
    public final int length;

    public SelectionOverride(TrackSelection.Factory factory, int groupIndex, int... tracks) {
      this.factory = factory;
      this.groupIndex = groupIndex;
      this.tracks = tracks;
      this.length = tracks.length;
    }

    /** Whether the override holds the track. */
    public boolean containsTrack(int track) {
      for (int t : tracks) {
        if (t == track) {
          return true;
        }
      }
      return false;
    }
  }
}
