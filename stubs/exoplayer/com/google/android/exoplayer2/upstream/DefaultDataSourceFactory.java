// Stand-in for ExoPlayer's DefaultDataSourceFactory: makes no data sources.
package com.google.android.exoplayer2.upstream;

import android.content.Context;

/**
 * A factory of data sources for the given user agent.
 */
public class DefaultDataSourceFactory {

    public DefaultDataSourceFactory(Context context, String userAgent) {
    }
}
