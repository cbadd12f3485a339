// Stand-in for ExoPlayer's MappingTrackSelector (obfuscated name m.e), written from this tree's callers.
package com.google.android.exoplayer2.m;

import android.util.SparseArray;
import android.util.SparseBooleanArray;

import com.google.android.exoplayer2.k.u;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps, per renderer, the track groups it is offered, whether it is disabled and which tracks
 * override the automatic choice; a change of choice tells the player to select again.
 */
public class e {

  private final Runnable invalidationListener;
  private final SparseBooleanArray disabledRenderers = new SparseBooleanArray();
  private final SparseArray<Map<u, b>> overrides = new SparseArray<>();
  private u[] rendererTrackGroups = {};

  /** A selector whose choices are applied by invalidationListener, run on each change. */
  public e(Runnable invalidationListener) {
    this.invalidationListener = invalidationListener;
  }

  /** Offers each renderer its track groups (index i for renderer i), e.g. those of a new clip. */
  public final void selectTracks(u... rendererTrackGroups) {
    this.rendererTrackGroups = rendererTrackGroups;
  }

  /** The track groups the renderer was last offered. */
  public final u getTrackGroups(int rendererIndex) {
    return rendererTrackGroups[rendererIndex];
  }

  public final void b(int rendererIndex, boolean disabled) {
    disabledRenderers.put(rendererIndex, disabled);
    invalidationListener.run();
  }

  public final boolean getRendererDisabled(int rendererIndex) {
    return disabledRenderers.get(rendererIndex);
  }

  /** Overrides the selection for the renderer when it is offered trackGroups. */
  public final void a(int rendererIndex, u trackGroups, b override) {
    Map<u, b> rendererOverrides = overrides.get(rendererIndex);
    if (rendererOverrides == null) {
      rendererOverrides = new HashMap<>();
      overrides.put(rendererIndex, rendererOverrides);
    }
    rendererOverrides.put(trackGroups, override);
    invalidationListener.run();
  }

  public final b getSelectionOverride(int rendererIndex, u trackGroups) {
    Map<u, b> rendererOverrides = overrides.get(rendererIndex);
    return rendererOverrides == null ? null : rendererOverrides.get(trackGroups);
  }

  /** Clears all overrides of the renderer. */
  public final void a(int rendererIndex) {
    overrides.remove(rendererIndex);
    invalidationListener.run();
  }

  /** Tracks of one group chosen by the user, and the factory that makes their selection. */
  public static final class b {

    public final g.a_2 a;
    /** The group index. */
    public final int b;
    /** The track indices. */
    public final int[] c;
    /** The number of tracks. */
    public final int d;

    public b(g.a_2 factory, int groupIndex, int... tracks) {
      this.a = factory;
      this.b = groupIndex;
      this.c = tracks;
      this.d = tracks.length;
    }

    /** Whether the override holds the track. */
    public boolean a(int track) {
      for (int t : c) {
        if (t == track) {
          return true;
        }
      }
      return false;
    }
  }
}
