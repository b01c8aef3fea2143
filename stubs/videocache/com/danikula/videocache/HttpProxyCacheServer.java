// Stand-in for AndroidVideoCache's HttpProxyCacheServer: downloads a video into the cache folder and hands out the cached file.
package com.danikula.videocache;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Caches the video of a URL in the cache folder, one file per URL. Until the whole video is
 * there it hands out the original URL and downloads it in the background.
 */
public class HttpProxyCacheServer {

    private final File cacheDirectory;

    private final Map<String, List<CacheListener>> listeners = new HashMap<>();

    private final Set<String> downloading = new HashSet<>();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private HttpProxyCacheServer(File cacheDirectory) {
        this.cacheDirectory = cacheDirectory;
    }

    /**
     * Tells the listener, on the main thread, the progress of the given URL's download.
     */
    public synchronized void registerCacheListener(CacheListener listener, String url) {
        List<CacheListener> list = listeners.get(url);
        if (list == null) {
            listeners.put(url, list = new ArrayList<>());
        }
        list.add(listener);
    }

    /**
     * Stops telling the listener, for every URL.
     */
    public synchronized void unregisterCacheListener(CacheListener listener) {
        for (List<CacheListener> list : listeners.values()) {
            list.remove(listener);
        }
    }

    /**
     * The cached file's URL once the whole video is cached; the original URL until then, while
     * the video downloads in the background.
     */
    public synchronized String getProxyUrl(String url) {
        File file = new File(cacheDirectory, UUID.nameUUIDFromBytes(url.getBytes(StandardCharsets.UTF_8)).toString());
        if (file.exists()) {
            return Uri.fromFile(file).toString();
        }
        if (downloading.add(url)) {
            new Thread(() -> download(url, file)).start();
        }
        return url;
    }

    private void download(String url, File file) {
        File part = new File(file.getPath() + ".part");
        try {
            cacheDirectory.mkdirs();
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            long length = connection.getContentLengthLong();
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[8192];
                long done = 0;
                int percents = 0;
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                    done += n;
                    if (length > 0 && done < length && done * 100 / length > percents) {
                        percents = (int) (done * 100 / length);
                        notifyListeners(part, url, percents);
                    }
                }
            } finally {
                connection.disconnect();
            }
            if (part.renameTo(file)) {
                notifyListeners(file, url, 100);
            }
        } catch (IOException e) {
            Log.w("HttpProxyCacheServer", "Caching " + url + " failed", e);
            part.delete();
        } finally {
            synchronized (this) {
                downloading.remove(url);
            }
        }
    }

    private synchronized void notifyListeners(File file, String url, int percents) {
        List<CacheListener> list = listeners.get(url);
        if (list != null) {
            for (CacheListener listener : new ArrayList<>(list)) {
                mainHandler.post(() -> listener.onCacheAvailable(file, url, percents));
            }
        }
    }

    /**
     * Builds a cache server; the cache folder defaults to "video-cache" in the app's cache dir.
     */
    public static final class Builder {

        private File cacheDirectory;

        public Builder(Context context) {
            cacheDirectory = new File(context.getCacheDir(), "video-cache");
        }

        public Builder cacheDirectory(File cacheDirectory) {
            this.cacheDirectory = cacheDirectory;
            return this;
        }

        public HttpProxyCacheServer build() {
            return new HttpProxyCacheServer(cacheDirectory);
        }
    }
}
