package com.prirario.accessories.util;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.prirario.accessories.R;
import com.prirario.util.io.FileMangerUtil;

import java.io.File;

/**
 * App-wide access to resources and to the downloaded files, which are kept by their stored name
 * in the resources folder. init must run first.
 */
public class ResourceUtil {
    private static Context context;
    private static File resourceDir;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
        resourceDir = FileMangerUtil.createAppSubPath(context, context.getString(R.string.resources_sub_dir));
    }

    public static String getString(int resId) {
        return context.getString(resId);
    }

    public static int getColor(int resId) {
        return ContextCompat.getColor(context, resId);
    }

    public static Drawable getDrawable(int resId) {
        return ContextCompat.getDrawable(context, resId);
    }

    public static boolean isTablet() {
        return context.getResources().getBoolean(R.bool.isTablet);
    }

    /**
     * Screen size bucket: small, normal, large, xlarge or undefined.
     */
    public static String sizeName() {
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size <= Configuration.SCREENLAYOUT_SIZE_XLARGE ? new String[]{"undefined", "small", "normal", "large", "xlarge"}[size] : "undefined";
    }

    /**
     * The place of a downloaded file; null for a null name.
     */
    public static File getFile(String name) {
        return name == null ? null : new File(resourceDir, name);
    }

    /**
     * False for a null or blank name.
     */
    public static boolean fileExist(String name) {
        return name != null && !name.trim().isEmpty() && getFile(name).isFile();
    }

    public static boolean deleteFile(String name) {
        return fileExist(name) && getFile(name).delete();
    }
}
