// Stand-in for ExoPlayer's DefaultBandwidthMeter: measures nothing.
package com.google.android.exoplayer2.upstream;

/**
 * A bandwidth meter.
 */
public class DefaultBandwidthMeter {
}
