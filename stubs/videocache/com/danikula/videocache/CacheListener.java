// Stand-in for AndroidVideoCache's CacheListener: told how much of a URL's video is cached.
package com.danikula.videocache;

import java.io.File;

/**
 * Receives the cache progress of a URL registered with {@link HttpProxyCacheServer}.
 */
public interface CacheListener {

    void onCacheAvailable(File cacheFile, String url, int percentsAvailable);
}
