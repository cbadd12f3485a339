/*
 * Maps linear progress to eased progress. Only QUART_IN_OUT reshapes it, e.g. t 0.25 gives
 * 0.03125, and both halves meet at 0.5; any other type returns the clamped t.
 */
package com.google.android.exoplayer2.e;

/** Easing functions. */
public final class Easing {

    private Easing() {
    }

    /** Eased value of progress t; t is clamped to [0, 1] first. */
    public static float ease(EasingType type, float t) {
        t = Math.max(0f, Math.min(1f, t));
        if (type == EasingType.QUART_IN_OUT) {
            if (t < 0.5f) {
                return 8 * t * t * t * t;
            }
            float u = t - 1;
            return 1 - 8 * u * u * u * u;
        }
        return t;
    }
}
