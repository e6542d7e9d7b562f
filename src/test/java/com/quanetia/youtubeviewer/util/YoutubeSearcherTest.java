package com.quanetia.youtubeviewer.util;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.YoutubeApiStub;

@RunWith(RobolectricTestRunner.class)
public class YoutubeSearcherTest {
    private static HttpServer stub;
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @BeforeClass
    public static void startStub() throws IOException {
        stub = YoutubeApiStub.start(0, Paths.get("stubs/videos.tsv"));
        System.setProperty("youtube.search.url",
                "http://localhost:" + stub.getAddress().getPort() + "/youtube/v3/search?");
    }

    @AfterClass
    public static void stopStub() {
        stub.stop(0);
        System.clearProperty("youtube.search.url");
    }

    private static List<String> videoIds(YoutubeSearchRessult result) {
        List<String> ids = new ArrayList<>();
        for (VideoItem videoItem : result.getVideos()) ids.add(videoItem.getVideoId());
        return ids;
    }

    @Test
    public void channelVideosComeNewestFirst() {
        YoutubeSearchRessult result = new YoutubeSearcher("K").getChannelVideos(activity, "UCgardenTips");

        assertEquals(Arrays.asList("GdnWater004", "GdnPrune002", "GdnPlant001", "GdnCompo003"), videoIds(result));
    }

    @Test
    public void channelSearchAfterATermSearchListsTheWholeChannel() {
        YoutubeSearcher youtubeSearcher = new YoutubeSearcher("K");
        youtubeSearcher.getVideosByQuery(activity, "UCgardenTips", "tomato");

        assertEquals(4, youtubeSearcher.getChannelVideos(activity, "UCgardenTips").size());
    }

    @Test
    public void searchByTermKeepsOnlyTheMatchingVideos() {
        YoutubeSearchRessult result = new YoutubeSearcher("K").getVideosByQuery(activity, "UCkitchenLab", "salt & pepper");

        assertEquals(Arrays.asList("KitSteak002", "KitSalt0001"), videoIds(result));
    }

    @Test
    public void refusedApiKeyGivesAnEmptyResult() {
        assertEquals(0, new YoutubeSearcher("").getChannelVideos(activity, "UCgardenTips").size());
    }
}
