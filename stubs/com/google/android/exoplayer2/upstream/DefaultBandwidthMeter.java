// Stand-in for ExoPlayer's DefaultBandwidthMeter, written from this tree's
// callers. The tree only hands it (or null) to data sources and their factories as the transfer
// listener and asks it nothing, so it has no members.
package com.google.android.exoplayer2.upstream;

public final class DefaultBandwidthMeter {
}
