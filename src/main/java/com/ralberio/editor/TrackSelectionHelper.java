/*
 * Shows one renderer's tracks in an AlertDialog and keeps a pending choice in isDisabled and
 * selectionOverride, which row clicks edit. After each click, updateViewStates copies that pending
 * choice into the row checkmarks. OK writes the choice to the track selector and Cancel drops it.
 * showSelectionDialog must run first, since it loads the groups and the selector's current state
 * that the clicks and views rely on.
 */
package com.ralberio.editor;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.Format;

import java.util.Arrays;

/**
 * Handles clicks in a track selection dialog and applies the chosen selection.
 */
final class TrackSelectionHelper implements DialogInterface.OnClickListener, View.OnClickListener {

    /**
     * Used for any override of exactly one track, and for each new override started by a click.
     */
    private static final com.google.android.exoplayer2.trackselection.TrackSelection.Factory FIXED_FACTORY = new com.google.android.exoplayer2.trackselection.FixedTrackSelection.Factory();
    /**
     * Used for an override of several tracks while random adaptation is checked.
     */
    private static final com.google.android.exoplayer2.trackselection.TrackSelection.Factory RANDOM_FACTORY = new com.google.android.exoplayer2.trackselection.RandomTrackSelection.Factory();

    private final com.google.android.exoplayer2.trackselection.MappingTrackSelector trackSelector;
    /**
     * Used for an override of several tracks while random adaptation is unchecked.
     */
    private final com.google.android.exoplayer2.trackselection.TrackSelection.Factory defaultFactory;

    // Current state.
    private int rendererIndex;
    private TrackGroupArray trackGroups;
    private boolean isDisabled;
    private com.google.android.exoplayer2.trackselection.MappingTrackSelector.SelectionOverride selectionOverride;

    // Views.
    private CheckedTextView defaultView;
    private CheckedTextView disableView;
    private CheckedTextView randomAdaptationView;
    /**
     * One entry per track group. It is true only for groups with more than one track, whose rows
     * are shown with multiple-choice checkboxes.
     */
    private boolean[] groupEnabled;
    /**
     * Indexed by group and then by track, matching the Pair tags that onClick reads.
     */
    private CheckedTextView[][] trackViews;

    /**
     * @param trackSelector       The track selector.
     * @param adaptiveTrackFactory A factory for creating selections that contain multiple tracks.
     */
    public TrackSelectionHelper(com.google.android.exoplayer2.trackselection.MappingTrackSelector trackSelector,
                                com.google.android.exoplayer2.trackselection.TrackSelection.Factory adaptiveTrackFactory) {
        this.trackSelector = trackSelector;
        this.defaultFactory = adaptiveTrackFactory;

    }

    /**
     * Shows the dialog for one renderer of the track selector, starting from the selector's
     * current choice; OK applies the choice.
     */
    public void showSelectionDialog(Context context, CharSequence title, int rendererIndex) {
        this.rendererIndex = rendererIndex;
        // Fetched fresh from the selector each time, so the pending state starts from the
        // selector's current state on every show.
        trackGroups = trackSelector.getTrackGroups(rendererIndex);
        // Only a group of several tracks lets a click add tracks to the override.
        groupEnabled = new boolean[trackGroups.length];
        for (int i = 0; i < trackGroups.length; i++) {
            groupEnabled[i] = trackGroups.get(i).length > 1;
        }
        isDisabled = trackSelector.getRendererDisabled(rendererIndex);
        selectionOverride = trackSelector.getSelectionOverride(rendererIndex, trackGroups);
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(buildView(context))
                .setPositiveButton(android.R.string.ok, this)
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /** Default, disable, one row per track, then random adaptation if a group has several tracks. */
    private View buildView(Context context) {
        LinearLayout rows = new LinearLayout(context);
        rows.setOrientation(LinearLayout.VERTICAL);
        // Row order is default, disable, every track row grouped by track group, and then random
        // adaptation if any group has several tracks.
        defaultView = addRow(rows, context.getString(R.string.track_selection_default), false);
        disableView = addRow(rows, context.getString(R.string.track_selection_disable), false);
        trackViews = new CheckedTextView[trackGroups.length][];
        boolean anyGroupEnabled = false;
        for (int i = 0; i < trackGroups.length; i++) {
            Format[] tracks = trackGroups.get(i);
            trackViews[i] = new CheckedTextView[tracks.length];
            for (int j = 0; j < tracks.length; j++) {
                trackViews[i][j] = addRow(rows, tracks[j].sampleMimeType, groupEnabled[i]);
                // The Pair tag is how onClick maps a clicked row back to its group and track
                // index.
                trackViews[i][j].setTag(Pair.create(i, j));
            }
            anyGroupEnabled |= groupEnabled[i];
        }
        // When no group has several tracks this stays null, and updateViewStates skips it.
        randomAdaptationView = anyGroupEnabled
                ? addRow(rows, context.getString(R.string.track_selection_random), true) : null;
        updateViewStates();
        ScrollView view = new ScrollView(context);
        view.addView(rows);
        return view;
    }

    /**
     * Multi-choice rows go to tracks in groups of several tracks, and single-choice rows go to
     * everything else. Every row sends its clicks to this helper.
     */
    private CheckedTextView addRow(LinearLayout rows, CharSequence text, boolean multipleChoice) {
        CheckedTextView row = (CheckedTextView) LayoutInflater.from(rows.getContext()).inflate(
                multipleChoice ? android.R.layout.simple_list_item_multiple_choice
                        : android.R.layout.simple_list_item_single_choice, rows, false);
        row.setText(text);
        row.setOnClickListener(this);
        rows.addView(row);
        return row;
    }

    // View callbacks

    @SuppressWarnings("unchecked")
    private void updateViewStates() {
        // Checked states follow the flags set in onClick: disableView with isDisabled, defaultView
        // with enabled and no override.
        disableView.setChecked(isDisabled);
        defaultView.setChecked(!isDisabled && selectionOverride == null);
        for (int i = 0; i < trackViews.length; i++) {
            for (int j = 0; j < trackViews[i].length; j++) {
                // A track row is checked only when the override is for its group and includes its
                // index.
                trackViews[i][j].setChecked(selectionOverride != null
                        && selectionOverride.groupIndex == i && selectionOverride.containsTrack(j));
            }
        }
        if (randomAdaptationView != null) {
            // Random adaptation is clickable only when several tracks are selected, and its
            // checkmark shows whether the override uses RandomTrackSelection.Factory.
            boolean enableRandomAdaptation = !isDisabled && selectionOverride != null
                    && selectionOverride.length > 1;
            randomAdaptationView.setEnabled(enableRandomAdaptation);
            randomAdaptationView.setFocusable(enableRandomAdaptation);
            if (enableRandomAdaptation) {
                randomAdaptationView.setChecked(!isDisabled
                        && selectionOverride.factory instanceof com.google.android.exoplayer2.trackselection.RandomTrackSelection.Factory);
            }
        }
    }

    // DialogInterface.OnClickListener

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Runs only for the OK button, since Cancel was given a null listener. With no override,
        // the selector's overrides for this renderer are cleared, which leaves it on its default
        // choice.
        trackSelector.setRendererDisabled(rendererIndex, isDisabled);
        if (selectionOverride != null) {
            trackSelector.setSelectionOverride(rendererIndex, trackGroups, selectionOverride);
        } else {
            trackSelector.clearSelectionOverrides(rendererIndex);
        }
    }

    // View.OnClickListener

    @Override
    public void onClick(View view) {
        if (view == disableView) {
            isDisabled = true;
            selectionOverride = null;
        } else if (view == defaultView) {
            isDisabled = false;
            selectionOverride = null;
        } else if (view == randomAdaptationView) {
            // The row is clickable only when an override of several tracks exists, so
            // selectionOverride is not null here. isChecked still shows the old state, so negating
            // it flips random adaptation.
            setOverride(selectionOverride.groupIndex, selectionOverride.tracks, !randomAdaptationView.isChecked());
        } else {
            isDisabled = false;

            //noinspection unchecked
            Pair<Integer, Integer> tag = (Pair<Integer, Integer>) view.getTag();
            int groupIndex = tag.first;
            int trackIndex = tag.second;
            // A click in a single-track group, or in a group other than the current override's,
            // starts a new fixed override of just that track.
            if (!groupEnabled[groupIndex] || selectionOverride == null
                    || selectionOverride.groupIndex != groupIndex) {
                // Start new override.
                selectionOverride = new com.google.android.exoplayer2.trackselection.MappingTrackSelector.SelectionOverride(FIXED_FACTORY, groupIndex, trackIndex);
            } else {
                // An existing override is being modified.
                boolean isEnabled = ((CheckedTextView) view).isChecked();
                int overrideLength = selectionOverride.length;
                if (isEnabled) {
                    // Remove the track from the override.
                    if (overrideLength == 1) {
                        // The last track is being removed, so the override becomes empty.
                        selectionOverride = null;
                        // Removing the last track leaves nothing selected, so the renderer is
                        // marked disabled.
                        isDisabled = true;
                    } else {
                        // Here the group has several tracks, so randomAdaptationView is not null.
                        // For example, tracks [0,2] with 2 clicked become [0], and setOverride
                        // picks FIXED_FACTORY.
                        setOverride(groupIndex, removeTrack(selectionOverride, trackIndex),
                                randomAdaptationView.isChecked());
                    }
                } else {
                    // For example, tracks [0] with 2 clicked become [0,2], and setOverride picks
                    // RANDOM_FACTORY or defaultFactory based on the random adaptation checkmark.
                    setOverride(groupIndex, appendTrack(selectionOverride, trackIndex),
                            randomAdaptationView.isChecked());
                }
            }
        }
        updateViewStates();
    }

    /**
     * Replaces the whole override rather than changing it, choosing the factory from the track
     * count and the random adaptation flag.
     */
    private void setOverride(int group, int[] tracks, boolean enableRandomAdaptation) {
        // A single track always uses FIXED_FACTORY. Several tracks use RANDOM_FACTORY with
        // random adaptation on, and defaultFactory otherwise.
        com.google.android.exoplayer2.trackselection.TrackSelection.Factory factory = tracks.length == 1 ? FIXED_FACTORY
                : (enableRandomAdaptation ? RANDOM_FACTORY : defaultFactory);
        selectionOverride = new com.google.android.exoplayer2.trackselection.MappingTrackSelector.SelectionOverride(factory, group, tracks);
    }

    // Override track array helpers

    private static int[] appendTrack(com.google.android.exoplayer2.trackselection.MappingTrackSelector.SelectionOverride override, int trackIndex) {
        int[] tracks = override.tracks;
        // Copies the array to one longer, so the override's own array is left as it was, and the
        // new track goes last.
        tracks = Arrays.copyOf(tracks, tracks.length + 1);
        tracks[tracks.length - 1] = trackIndex;
        return tracks;
    }

    private static int[] removeTrack(com.google.android.exoplayer2.trackselection.MappingTrackSelector.SelectionOverride override, int trackIndex) {
        // The new array is one shorter than the override and keeps the remaining tracks in their
        // old order; for example [0,2,3] with 2 removed gives [0,3]. The track must be present
        // exactly once.
        int[] tracks = new int[override.length - 1];
        for (int i = 0, j = 0; i < tracks.length + 1; i++) {
            int track = override.tracks[i];
            if (track != trackIndex) {
                tracks[j++] = track;
            }
        }
        return tracks;
    }

}
