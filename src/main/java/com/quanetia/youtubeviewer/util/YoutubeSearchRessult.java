/*
 * Turns the JSON text of a YouTube search response into a list of VideoItem objects. parseJson
 * reads the "items" array, builds one VideoItem per entry from its "id" and "snippet" blocks, and
 * adds each one through addVideoItem, which skips entries already in the list. Results build up
 * across repeated parseJson calls on the same instance, and getVideos hands back the internal list
 * itself, not a copy.
 */
package com.quanetia.youtubeviewer.util;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A class to parse a string as a result of an Youtube search query.
 *
 * To parse a string after an Seatch query:
 *
 * <pre>
 * YoutubeSearchRessult youtubeSearchRessult = new YoutubeSearchRessult();
 * youtubeSearchRessult.parseJson(youtubeSearchString);
 *
 * for (VideoItem videoItem : youtubeSearchRessult.getVideos()) {
 *     ...
 * }
 * </pre>
 * */
public class YoutubeSearchRessult {
    private static final String TAG_ITEMS = "items";
    private static final String TAG_ITEM_ID = "id";
    private static final String TAG_ITEM_ID_VIDEO_ID = "videoId";
    private static final String TAG_ITEM_SNIPPET = "snippet";
    private static final String TAG_ITEM_SNIPPET_PUBLISHED_AT = "publishedAt";
    private static final String TAG_ITEM_SNIPPET_CHANNEL_ID = "channelId";
    private static final String TAG_ITEM_SNIPPET_TITLE = "title";
    private static final String TAG_ITEM_SNIPPET_DESCRIPTION = "description";

    /**
     * The pattern needs milliseconds and a numeric zone offset such as +0000, so a timestamp
     * without milliseconds fails to parse.
     */
    private static final String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSSZ";
    private static final DateFormat DATE_FORMATER = new SimpleDateFormat(DATE_FORMAT);

    ArrayList<VideoItem> videos;

    public YoutubeSearchRessult() {videos = new ArrayList<>();}
    /**
     * A null list is replaced by an empty one so addVideoItem and size never meet a null.
     */
    public YoutubeSearchRessult(ArrayList<VideoItem> videos) {this.videos = videos==null? new ArrayList<VideoItem>():videos;}

    /**
     * Duplicates are detected with VideoItem.equals, so two items count as the same only if that
     * method says so.
     */
    public void addVideoItem(VideoItem item) { if (!videos.contains(item)) videos.add(item); }
    public int size() { return videos.size(); }
    public ArrayList<VideoItem> getVideos() { return videos; }

    /**
     * Parsing method
     *
     * @param jsonStr The Youtube Api query result
     * */
    public void parseJson(String jsonStr) {
        if ((jsonStr != null) && !jsonStr.isEmpty()) {
            try {
                JSONObject jsonObject = new JSONObject(jsonStr);
                if (jsonObject != null) {
                    // getJSONArray throws JSONException when "items" is absent; the outer catch
                    // then ends parsing with nothing added.
                    JSONArray items = jsonObject.getJSONArray(TAG_ITEMS);
                    if (items != null) {
                        for (int i=0; i<items.length(); i++) {
                            VideoItem videoItem = null;
                            try {
                                JSONObject item = items.getJSONObject(i);
                                JSONObject idBlock = item.getJSONObject(TAG_ITEM_ID);
                                JSONObject snippetBlock = item.getJSONObject(TAG_ITEM_SNIPPET);
                                String vidId = idBlock.getString(TAG_ITEM_ID_VIDEO_ID);
                                String vidTitle = snippetBlock.getString(TAG_ITEM_SNIPPET_TITLE);
                                String vidDescription = snippetBlock.getString(TAG_ITEM_SNIPPET_DESCRIPTION);
                                videoItem = new VideoItem(vidId, vidTitle, vidDescription);
                                String channelId = snippetBlock.getString(TAG_ITEM_SNIPPET_CHANNEL_ID);
                                videoItem.setChannelId(channelId);
                                String strDate = snippetBlock.getString(TAG_ITEM_SNIPPET_PUBLISHED_AT);
                                if (strDate != null) {
                                    // A trailing "Z" is rewritten as "+0000" so that the Z pattern
                                    // letter can read it; for example "...:00.000Z" becomes
                                    // "...:00.000+0000".
                                    Date vidDate = DATE_FORMATER.parse(strDate.replaceAll("Z$", "+0000"));
                                    videoItem.setPublishedDate(vidDate);
                                }
                            } catch (JSONException e) {
                                // Items lacking a required field are skipped
                            } catch (ParseException e) { e.printStackTrace(); }
                            // An item is kept once its constructor has run, so a missing channelId
                            // or publishedAt, or an unparsable date, still adds it without those
                            // values set.
                            if (videoItem != null) addVideoItem(videoItem);
                        }
                    }
                }
            } catch (JSONException e) { e.printStackTrace(); }
        }
    }


}
