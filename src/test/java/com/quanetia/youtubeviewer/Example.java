package com.quanetia.youtubeviewer;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.quanetia.youtubeviewer.util.ThumbnailCache;
import com.quanetia.youtubeviewer.util.VideoItem;
import com.quanetia.youtubeviewer.util.YoutubeSearchRessult;
import com.quanetia.youtubeviewer.util.YoutubeSearcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's example: searches a channel, then a term in it, and keeps a thumbnail in the cache.
 * Run with -Dtest=Example -Dkey=... -Dchannel=... -Dquery=... -Dthumbnail=... (see README.md).
 */
@RunWith(RobolectricTestRunner.class)
public class Example {
    @Test
    public void run() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        YoutubeSearcher youtubeSearcher = new YoutubeSearcher(System.getProperty("key"));
        String channel = System.getProperty("channel");

        System.out.println("Videos of " + channel + ":");
        YoutubeSearchRessult channelVideos = youtubeSearcher.getChannelVideos(activity, channel);
        print(channelVideos);
        String query = System.getProperty("query");
        System.out.println("Videos of " + channel + " about \"" + query + "\":");
        print(youtubeSearcher.getVideosByQuery(activity, channel, query));

        if (channelVideos.size() > 0) {
            String videoId = channelVideos.getVideos().get(0).getVideoId();
            BitmapDrawable thumbnail = new BitmapDrawable(activity.getResources(),
                    BitmapFactory.decodeFile(System.getProperty("thumbnail")));
            ThumbnailCache.saveCache(activity, videoId, thumbnail);
            Drawable cached = ThumbnailCache.getCache(activity, videoId);
            System.out.println("Thumbnail of " + videoId + " in the cache: "
                    + cached.getIntrinsicWidth() + "x" + cached.getIntrinsicHeight());
        }
    }

    private static void print(YoutubeSearchRessult result) {
        for (VideoItem videoItem : result.getVideos()) {
            System.out.println("  " + videoItem.getVideoId() + "  " + videoItem.getPublishedDate()
                    + "  " + videoItem.getTitle());
        }
    }
}
