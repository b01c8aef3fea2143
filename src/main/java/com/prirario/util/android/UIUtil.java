package com.prirario.util.android;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.signature.ObjectKey;
import com.prirario.accessories.util.ResourceUtil;

import java.io.File;

/**
 * Image and screen-size helpers for views.
 */
public class UIUtil {

    /**
     * Shows the image file; a missing or null file leaves the view empty.
     */
    public static void setImage(ImageView imageView, File file) {
        show(Glide.with(imageView), imageView, file);
    }

    /**
     * Shows the downloaded resource stored under fileName; a null name clears the view.
     */
    public static void setImage(Context context, ImageView imageView, String fileName) {
        show(Glide.with(context), imageView, fileName == null ? null : ResourceUtil.getFile(fileName));
    }

    /**
     * The file time is part of the cache key, so a file downloaded again under the same name shows
     * its new content.
     */
    private static void show(RequestManager glide, ImageView imageView, File file) {
        glide.load(file).signature(new ObjectKey(file == null ? 0L : file.lastModified())).into(imageView);
    }

    public static int convertDPStoPixel(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    /**
     * Returns {x, y} of the view on the screen.
     */
    public static int[] getLocationOnScreen(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return location;
    }
}
