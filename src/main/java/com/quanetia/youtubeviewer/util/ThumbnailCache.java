package com.quanetia.youtubeviewer.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;

import com.quanetia.youtubeviewer.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Static class to handle cache access.
 * A cache is directory containing a short version of video miniatures.
 * */
public class ThumbnailCache {
    /**
     * Holds the public directory name until initCache succeeds, then the full cache path ending in
     * "/".
     */
    private static String appPubDir;
    private static boolean initialized = false;

    /**
     * Initialize The cache
     *
     * @param _ctx A context of the current app
     * @return true if the cache was successfully initialized and false otherwise
     * */
    public static boolean initCache(Context _ctx) {
        boolean result;
        // Once initialized, the context is never consulted again.
        if (initialized) result = true;
        else if (_ctx == null) result = false;
        else {
            appPubDir = _ctx.getString(R.string.app_name);
            File path = new File(Environment.getExternalStoragePublicDirectory(appPubDir).getPath() + "/cache");
            // The "i" entry is created only so mkdirs builds the whole cache path in one call. For
            // app name X, the cache becomes <public storage>/X/cache/.
            File subFile = new File(path.getPath() + "/i");
            if (!subFile.exists()) {
                if (!subFile.mkdirs()) {
                    result = initialized = false;
                } else result = true;
            } else result = true;

            if (result) {
                // Removing the probe entry leaves its parent directories in place. Its result is
                // not checked.
                subFile.delete();
                appPubDir = path.getPath() + "/";
                result = initialized = true;
            }
        }
        return result;
    }

    /**
     * A method to save a miniature into the cache
     * */
    public static void saveCache(Context ctx, String fileName, BitmapDrawable drawable) {
        if ( (fileName != null) && (!fileName.isEmpty()) && (drawable != null)) {
            // Lazy initialization; if it fails, the thumbnail is dropped without notice.
            if (!initialized) {
                if (!initCache(ctx)) return;
            }
            Bitmap bitmap = drawable.getBitmap();
            try {
                // Files are named fileName + ".jpg" directly under the cache path, the same rule
                // getCache uses.
                File fichier = new File(appPubDir + fileName + ".jpg");
                if (!fichier.exists()) {
                    fichier.createNewFile();
                }
                try (FileOutputStream fileOS = new FileOutputStream(fichier)) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOS);
                    fileOS.flush();
                }
            } catch (IOException e) { e.printStackTrace(); }
        }
    }

    /**
     * Method to read a miniature from the cache.
     *
     * @return A BitmapDrawable of the read bitmap or null if the file is not found.
     * */
    public static Drawable getCache(Context ctx, String fileName) {
        Drawable drawable = null;
        if ((fileName != null) && (!fileName.isEmpty())) {
            if (initialized || initCache(ctx)) {
                File fichier = new File(appPubDir + fileName + ".jpg");
                if (fichier.exists()) {
                    try (FileInputStream fileIS = new FileInputStream(fichier)) {
                        drawable = new BitmapDrawable(fileIS);
                    } catch (IOException e) { e.printStackTrace(); }
                }
            }
        }
        return drawable;
    }

    public static boolean isInitialized() { return initialized; }
}
