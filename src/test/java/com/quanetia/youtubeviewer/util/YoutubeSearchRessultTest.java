package com.quanetia.youtubeviewer.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class YoutubeSearchRessultTest {
    private static final String DATE = "2016-05-01T10:00:00.000Z";

    private static String item(String videoId, String title, String date) {
        return "{\"id\":{\"kind\":\"youtube#video\",\"videoId\":\"" + videoId + "\"},\"snippet\":{"
                + (title == null ? "" : "\"title\":\"" + title + "\",")
                + "\"description\":\"About " + videoId + "\",\"channelId\":\"UCc\",\"publishedAt\":\"" + date + "\"}}";
    }

    private static String body(String... items) { return "{\"items\":[" + String.join(",", items) + "]}"; }

    @Test
    public void parsesEachCompleteItem() {
        YoutubeSearchRessult result = new YoutubeSearchRessult();
        result.parseJson(body(item("v1", "First", DATE), item("v2", "Second", "2016-05-02T10:00:00.000Z")));

        assertEquals(2, result.size());
        VideoItem first = result.getVideos().get(0);
        assertEquals("v1", first.getVideoId());
        assertEquals("First", first.getTitle());
        assertEquals("About v1", first.getDescription());
        assertEquals("UCc", first.getChannelId());
        assertEquals(1462096800000L, first.getPublishedDate().getTime());
        assertEquals("Second", result.getVideos().get(1).getTitle());
    }

    @Test
    public void skipsItemsWithoutTitleOrSeenBeforeAndKeepsThoseWithoutMilliseconds() {
        YoutubeSearchRessult result = new YoutubeSearchRessult();
        result.parseJson(body(item("v1", null, DATE), item("v2", "No millis", "2016-05-01T10:00:00Z"),
                item("v3", "Third", DATE), item("v3", "Third again", DATE)));

        assertEquals(2, result.size());
        assertEquals("v2", result.getVideos().get(0).getVideoId());
        assertNull(result.getVideos().get(0).getPublishedDate());
        assertEquals("Third", result.getVideos().get(1).getTitle());
    }

    @Test
    public void leavesTheListAsItWasWithoutItems() {
        YoutubeSearchRessult result = new YoutubeSearchRessult();
        result.parseJson(body(item("v1", "First", DATE)));
        result.parseJson(null);
        result.parseJson("");
        result.parseJson("{\"error\":{\"code\":403}}");

        assertEquals(1, result.size());
    }
}
