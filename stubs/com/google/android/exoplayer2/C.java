// Stand-in for ExoPlayer's C (constants), written from this tree's callers.
package com.google.android.exoplayer2;

import java.util.UUID;

/** Time conversions and the DRM scheme ids the sample list names. */
public final class C {

  /** ClearKey ("cenc"). */
  public static final UUID CLEARKEY_UUID = new UUID(0xE2719D58A985B3C9L, 0x781AB030AF78D30EL);
  /** Widevine. */
  public static final UUID WIDEVINE_UUID = new UUID(0xEDEF8BA979D64ACEL, 0xA3C827DCD51D21EDL);
  /** PlayReady. */
  public static final UUID PLAYREADY_UUID = new UUID(0x9A04F07998404286L, 0xAB92E65BE0885F95L);

  private C() {}

  /** Microseconds to milliseconds; the unset and end-of-source markers pass through unchanged. */
  public static long usToMs(long timeUs) {
    return timeUs == -9223372036854775807L || timeUs == Long.MIN_VALUE ? timeUs : timeUs / 1000;
  }

  /** Milliseconds to microseconds; the unset and end-of-source markers pass through unchanged. */
  public static long msToUs(long timeMs) {
    return timeMs == -9223372036854775807L || timeMs == Long.MIN_VALUE ? timeMs : timeMs * 1000;
  }
}
