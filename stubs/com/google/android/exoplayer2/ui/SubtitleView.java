// Stand-in for ExoPlayer's SubtitleView, written from this tree's callers.
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.accessibility.CaptioningManager;

import com.google.android.exoplayer2.text.Cue;

import java.util.List;

/**
 * Holds the current cues with the user's caption style and text scale.
 */
public class SubtitleView extends View {

    /**
     * The cues are only stored and a redraw requested; with no onDraw, this view never paints
     * them, unlike ExoPlayer's SubtitleView.
     */
    private List<Cue> cues;
    private CaptioningManager.CaptionStyle style = CaptioningManager.CaptionStyle.DEFAULT;
    private float fontScale = 1f;

    public SubtitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Uses the caption style the user chose in the system settings (the default one while
     * captioning is off).
     */
    public void setUserDefaultStyle() {
        CaptioningManager manager = captioningManager();
        style = manager != null && manager.isEnabled() ? manager.getUserStyle()
                : CaptioningManager.CaptionStyle.DEFAULT;
        invalidate();
    }

    /**
     * Uses the caption text scale the user chose in the system settings (1 while captioning is off).
     */
    public void setUserDefaultTextSize() {
        CaptioningManager manager = captioningManager();
        fontScale = manager != null && manager.isEnabled() ? manager.getFontScale() : 1f;
        invalidate();
    }

    /**
     * Receives the cues to show (TextRenderer.Output); null or empty clears them.
     */
    public void onCues(List<Cue> cues) {
        if (this.cues != cues) {
            this.cues = cues;
            invalidate();
        }
    }

    private CaptioningManager captioningManager() {
        return (CaptioningManager) getContext().getSystemService(Context.CAPTIONING_SERVICE);
    }
}
