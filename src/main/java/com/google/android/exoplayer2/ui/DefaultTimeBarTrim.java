package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.exoplayer2.a.MediaItem;

/**
 * The time bar of the player controls (the exo_progress view). It draws the bar with its buffered
 * and played parts, the ad group marks and the scrubber, and reports touch scrubs to its listener.
 * In trim mode it also shows two handles marking the start and end of the current item, in ms on
 * the bar's time scale; dragging a handle moves it and scrubs to its time.
 */
public class DefaultTimeBarTrim extends View implements TimeBar {

    private static final int UNPLAYED_COLOR = 0x33FFFFFF;
    private static final int BUFFERED_COLOR = 0xCCFFFFFF;
    private static final int PLAYED_COLOR = 0xFFFFFFFF;
    private static final int AD_MARKER_COLOR = 0xB2FFFF00;
    private static final int PLAYED_AD_MARKER_COLOR = 0x33FFFF00;
    private static final int TRIMMED_OUT_COLOR = 0x99000000;
    private static final int HANDLE_COLOR = 0xFFFFC107;
    private static final int ACTIVE_HANDLE_COLOR = 0xFFFF5722;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;

    private OnScrubListener listener;
    private long duration;
    private long position;
    private long bufferedPosition;
    private long[] adGroupTimesMs;
    private boolean[] playedAdGroups;
    private int adGroupCount;

    private boolean scrubbing;
    private long scrubPosition;

    private boolean trimming;
    private boolean draggingHandle;
    private int trimBeginMs;
    private int trimEndMs;
    private MediaItem.Edge crtTrimPoint = MediaItem.Edge.Start;

    public DefaultTimeBarTrim(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
    }

    @Override
    public void setListener(OnScrubListener listener) {
        this.listener = listener;
    }

    @Override
    public void setAdGroupTimesMs(long[] adGroupTimesMs, boolean[] playedAdGroups, int adGroupCount) {
        this.adGroupTimesMs = adGroupTimesMs;
        this.playedAdGroups = playedAdGroups;
        this.adGroupCount = adGroupCount;
        invalidate();
    }

    @Override
    public void setPosition(long position) {
        this.position = position;
        invalidate();
    }

    @Override
    public void setBufferedPosition(long bufferedPosition) {
        this.bufferedPosition = bufferedPosition;
        invalidate();
    }

    @Override
    public void setDuration(long duration) {
        this.duration = duration;
        invalidate();
    }

    /** Shows (true) or hides the two trim handles. */
    public void setTrimming(boolean trimming) {
        this.trimming = trimming;
        invalidate();
    }

    /**
     * Places the handles at {@code beginMs} and {@code endMs}. The flag is false at the only call
     * and the handles are placed the same way either way.
     */
    public void setTrimRange(int beginMs, int endMs, boolean fromUser) {
        trimBeginMs = beginMs;
        trimEndMs = endMs;
        invalidate();
    }

    /** The handle touched last: Start until the end handle is touched. */
    public MediaItem.Edge getCrtTrimPoint() {
        return crtTrimPoint;
    }

    /**
     * Writes the handles into {@code item}: into savedStartTime / savedEndTime while those are set
     * (not -1), otherwise into positionMs of key frame 0 / 1. Returns whether a value changed.
     */
    public boolean applyTrimPoint(MediaItem item) {
        boolean changed;
        if (item.savedStartTime != -1) {
            changed = item.savedStartTime != trimBeginMs;
            item.savedStartTime = trimBeginMs;
        } else {
            changed = item.startClip.positionMs != trimBeginMs;
            item.startClip.positionMs = trimBeginMs;
        }
        if (item.savedEndTime != -1) {
            changed |= item.savedEndTime != trimEndMs;
            item.savedEndTime = trimEndMs;
        } else {
            changed |= item.endClip.positionMs != trimEndMs;
            item.endClip.positionMs = trimEndMs;
        }
        return changed;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (32 * density), heightMeasureSpec));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || duration <= 0) {
            return false;
        }
        long time = timeAt(event.getX());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                draggingHandle = trimming && pickHandle(event.getX());
                scrubbing = true;
                scrubPosition = draggingHandle ? handleTime(crtTrimPoint) : time;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (listener != null) {
                    listener.onScrubStart(this, scrubPosition);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (!scrubbing) {
                    return false;
                }
                scrubPosition = draggingHandle ? moveHandle(time) : time;
                if (listener != null) {
                    listener.onScrubMove(this, scrubPosition);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!scrubbing) {
                    return false;
                }
                scrubbing = false;
                draggingHandle = false;
                if (listener != null) {
                    listener.onScrubStop(this, scrubPosition, event.getActionMasked() == MotionEvent.ACTION_CANCEL);
                }
                break;
            default:
                return false;
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerY = getHeight() / 2f;
        float top = centerY - 2 * density;
        float bottom = centerY + 2 * density;
        float playedX = xAt(scrubbing ? scrubPosition : position);
        fill(canvas, UNPLAYED_COLOR, barLeft(), top, barRight(), bottom);
        fill(canvas, BUFFERED_COLOR, barLeft(), top, xAt(bufferedPosition), bottom);
        fill(canvas, PLAYED_COLOR, barLeft(), top, playedX, bottom);
        for (int i = 0; i < adGroupCount; i++) {
            float x = xAt(adGroupTimesMs[i]);
            fill(canvas, playedAdGroups[i] ? PLAYED_AD_MARKER_COLOR : AD_MARKER_COLOR,
                    x - 2 * density, top, x + 2 * density, bottom);
        }
        if (trimming) {
            float beginX = xAt(trimBeginMs);
            float endX = xAt(trimEndMs);
            fill(canvas, TRIMMED_OUT_COLOR, barLeft(), top, beginX, bottom);
            fill(canvas, TRIMMED_OUT_COLOR, endX, top, barRight(), bottom);
            fill(canvas, crtTrimPoint == MediaItem.Edge.Start ? ACTIVE_HANDLE_COLOR : HANDLE_COLOR,
                    beginX - 3 * density, 0, beginX + 3 * density, getHeight());
            fill(canvas, crtTrimPoint == MediaItem.Edge.End ? ACTIVE_HANDLE_COLOR : HANDLE_COLOR,
                    endX - 3 * density, 0, endX + 3 * density, getHeight());
        }
        paint.setColor(PLAYED_COLOR);
        canvas.drawCircle(playedX, centerY, (scrubbing ? 8 : 6) * density, paint);
    }

    private void fill(Canvas canvas, int color, float left, float top, float right, float bottom) {
        paint.setColor(color);
        canvas.drawRect(left, top, right, bottom, paint);
    }

    // Takes the handle nearest to x if it lies within 24 dp; on a tie the side of the touch decides.
    private boolean pickHandle(float x) {
        float beginDistance = Math.abs(x - xAt(trimBeginMs));
        float endDistance = Math.abs(x - xAt(trimEndMs));
        if (Math.min(beginDistance, endDistance) > 24 * density) {
            return false;
        }
        boolean start = beginDistance < endDistance
                || (beginDistance == endDistance && x <= xAt(trimBeginMs));
        crtTrimPoint = start ? MediaItem.Edge.Start : MediaItem.Edge.End;
        return true;
    }

    // Moves the active handle to time without crossing the other one; returns its new time.
    private long moveHandle(long time) {
        if (crtTrimPoint == MediaItem.Edge.Start) {
            trimBeginMs = (int) Math.min(time, trimEndMs);
        } else {
            trimEndMs = (int) Math.max(time, trimBeginMs);
        }
        return handleTime(crtTrimPoint);
    }

    private long handleTime(MediaItem.Edge edge) {
        return edge == MediaItem.Edge.Start ? trimBeginMs : trimEndMs;
    }

    private float barLeft() {
        return getPaddingLeft() + 8 * density;
    }

    private float barRight() {
        return getWidth() - getPaddingRight() - 8 * density;
    }

    private float xAt(long timeMs) {
        float fraction = duration <= 0 ? 0 : Math.max(0, Math.min(1, (float) timeMs / duration));
        return barLeft() + fraction * (barRight() - barLeft());
    }

    private long timeAt(float x) {
        float fraction = (x - barLeft()) / Math.max(1, barRight() - barLeft());
        return (long) (Math.max(0, Math.min(1, fraction)) * duration);
    }
}
