package com.prirario.util.io;

import android.content.Context;

import java.io.File;

/**
 * Folders of the app's private file storage.
 */
public class FileMangerUtil {

    /**
     * Creates, if needed, the named folder under the app's files directory and returns it.
     */
    public static File createAppSubPath(Context context, String subDirName) {
        File dir = new File(context.getFilesDir(), subDirName);
        dir.mkdirs();
        return dir;
    }
}
