package com.quanetia.youtubeviewer.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;

import com.sun.management.UnixOperatingSystemMXBean;

import java.io.File;
import java.lang.management.ManagementFactory;
import java.lang.reflect.Field;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ThumbnailCacheTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private File cacheDir;

    @Before
    public void setUp() throws Exception {
        // The cache is static and stays initialized, while each test has a storage of its own.
        Field initialized = ThumbnailCache.class.getDeclaredField("initialized");
        initialized.setAccessible(true);
        initialized.setBoolean(null, false);
        cacheDir = new File(Environment.getExternalStoragePublicDirectory("YoutubeViewer"), "cache");
    }

    private BitmapDrawable thumbnail(int width, int height) {
        return new BitmapDrawable(context.getResources(), Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888));
    }

    private static void assertSize(int width, int height, Drawable drawable) {
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        assertEquals(width + "x" + height, bitmap.getWidth() + "x" + bitmap.getHeight());
    }

    @Test
    public void savedThumbnailsReadBackFromTheCacheNamedAfterTheApp() {
        ThumbnailCache.saveCache(context, "video1", thumbnail(120, 90));
        ThumbnailCache.saveCache(context, "video2", thumbnail(64, 48));

        assertSize(120, 90, ThumbnailCache.getCache(context, "video1"));
        assertSize(64, 48, ThumbnailCache.getCache(context, "video2"));
        assertArrayEquals(new String[] {"video1.jpg", "video2.jpg"}, sortedFiles());
    }

    @Test
    public void savingAndReadingLeaveNoFileOpen() {
        ThumbnailCache.saveCache(context, "video1", thumbnail(8, 8));
        ThumbnailCache.getCache(context, "video1");
        long open = openFiles();
        for (int i = 0; i < 10; i++) {
            ThumbnailCache.saveCache(context, "video1", thumbnail(8, 8));
            ThumbnailCache.getCache(context, "video1");
        }

        assertEquals(open, openFiles());
    }

    private static long openFiles() {
        return ((UnixOperatingSystemMXBean) ManagementFactory.getOperatingSystemMXBean()).getOpenFileDescriptorCount();
    }

    @Test
    public void unknownNullOrEmptyNamesGiveNullAndWriteNothing() {
        assertNull(ThumbnailCache.getCache(context, "unknown"));
        assertNull(ThumbnailCache.getCache(context, null));
        assertNull(ThumbnailCache.getCache(context, ""));
        ThumbnailCache.saveCache(context, null, thumbnail(8, 8));
        ThumbnailCache.saveCache(context, "", thumbnail(8, 8));

        assertEquals(0, sortedFiles().length);
    }

    private String[] sortedFiles() {
        String[] names = cacheDir.list();
        Arrays.sort(names);
        return names;
    }
}
