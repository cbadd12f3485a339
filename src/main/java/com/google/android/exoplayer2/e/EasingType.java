/*
 * The only curve; Easing.ease treats any other value, including null, as linear.
 */
package com.google.android.exoplayer2.e;

/** Easing curves of the renderer's key-frame transitions. */
public enum EasingType {
    QUART_IN_OUT
}
