/*
 * Static file helpers that turn path strings into File objects, test whether a path exists either
 * on disk or as a content URI, and create missing directories or empty files. exists falls back to
 * the URI check only when no real file is found at the path. That check needs init to have been
 * called with a Context first, and until then it reports false.
 */
package com.zalmevio.cloudconfig.utils;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;
import android.os.Build;

import com.zalmevio.cloudconfig.common.StringUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public final class FileUtils {
    private final static String NEW_LINE = System.getProperty("line.separator");
    /**
     * Set by init and read only by uriExists; while it is null, every URI lookup returns false.
     */
    private static Context appContext;

    public static void init(Context context) {
        FileUtils.appContext = context;
    }

    public static File toFile(String path) {
        // When StringUtils.isEmpty accepts the path, no File is built and callers get null, which
        // exists turns into false.
        if (StringUtils.isEmpty(path)) {
            return null;
        }
        return new File(path);
    }

    public static boolean exists(String path) {
        File file = toFile(path);
        if (file == null) {
            return false;
        }
        if (file.exists()) {
            return true;
        }
        return uriExists(path);
    }

    private static boolean uriExists(String uri) {
        // Below API level 29 no content lookup is tried, so only real files count as existing.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return false;
        }
        AssetFileDescriptor assetFileDescriptor = null;
        try {
            Context context = appContext;
            if (context == null) {
                return false;
            }
            Context appContext = context.getApplicationContext();
            // Opening for read serves as the existence probe, and a missing target throws
            // FileNotFoundException, which is reported as false.
            assetFileDescriptor = appContext.getContentResolver().openAssetFileDescriptor(Uri.parse(uri), "r");
        } catch (FileNotFoundException e) {
            return false;
        }
        if (assetFileDescriptor == null) {
            return false;
        }
        // The descriptor only proves that the open worked, so it is closed at once, and a failed
        // close still leaves the result true.
        try {
            assetFileDescriptor.close();
        } catch (IOException e) {
            //do nothing
        }
        return true;
    }

    public static boolean ensureDirectory(File file) {
        if (file == null) {
            return false;
        }
        if (file.exists()) {
            // An existing plain file at this path counts as failure, not as a directory.
            return file.isDirectory();
        }
        return file.mkdirs();
    }

    public static boolean ensureFile(File file) {
        if (file == null) {
            return false;
        }
        if (file.exists()) {
            return file.isFile();
        }
        // Parents are created first; a bare name such as "a.txt" has no parent, so ensureDirectory
        // gets null and the method returns false.
        boolean exists = ensureDirectory(file.getParentFile());
        if (!exists) {
            return false;
        }
        try {
            // If the file appears between the checks, createNewFile returns false; an IOException
            // is printed and also ends in false.
            return file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }
}
