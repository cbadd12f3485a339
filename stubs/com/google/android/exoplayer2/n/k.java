// Stand-in for ExoPlayer's DefaultBandwidthMeter (obfuscated name n.k), written from this tree's
// callers. The tree only hands it (or null) to data sources and their factories as the transfer
// listener and asks it nothing, so it has no members.
package com.google.android.exoplayer2.n;

public final class k {
}
