package com.quanetia.youtubeviewer.util;

import android.content.Context;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * This is class to forge an Youtube Search query.
 *
 * To use this class:
 * <pre>
 * YoutubeSearcher youtubeSearcher = new YoutubeSearcher(your_api_key);
 * YoutubeSearchRessult youtubeSearchRessult youtubeSearcher.getChannelVideos(context, channelId);
 * for (VideoItem videoItem : youtubeSearchRessult.getVideos()) {
 *     ...
 * }
 * </pre>
 *
 * */
public class YoutubeSearcher {
    private static final String url = "https://www.googleapis.com/youtube/v3/search?";
    private static final String orderType = "date";
    private static final String maxRes = "20";
    private static final String parts = "snippet,id";
    private String apiKey;
    private volatile boolean finished;

    private static final String LOG_TAG = YoutubeSearcher.class.getSimpleName();

    public enum QueryTags {
        CHANNEL_ID("channelId"),
        API_KEY("key"),
        PART("part"),
        ORDER("order"),
        MAX_RESULTS("maxResults"),
        QUERY_TERM("q"),
        /**
         * addParameter ignores an empty key, so this tag never reaches a query.
         */
        VIDEO_ID("");

        /**
         * This field is the query key; Enum.name() still returns the constant name, such as
         * CHANNEL_ID.
         */
        private String name;

        QueryTags(String name) { this.name = name; }
        public String toString() { return name; }
    }

    public class QueryBuilder {
        private String baseUrl;
        /**
         * A LinkedHashMap keeps parameters in the order they were first set. Setting a key again
         * replaces its value but keeps its position.
         */
        private HashMap<String, String> parameters;

        public QueryBuilder(String baseUrl) {
            this.baseUrl = baseUrl;
            parameters = new LinkedHashMap<>();
        }

        private QueryBuilder addParameter(String key, String value) {
            // A null value is stored and printed as "null" in the query string.
            if ((key != null) && !key.isEmpty()) parameters.put(key, value);
            return this;
        }

        public QueryBuilder setChannelId(String channelId) {
            return addParameter(QueryTags.CHANNEL_ID.name, channelId);
        }

        public QueryBuilder setPart(String part) {
            return addParameter(QueryTags.PART.name, part);
        }

        public QueryBuilder setApiKey(String apiKey) {
            return addParameter(QueryTags.API_KEY.name, apiKey);
        }

        public QueryBuilder setOrder(String order) {
            return addParameter(QueryTags.ORDER.name, order);
        }

        public QueryBuilder setMaxResults(String maxResults) {
            return addParameter(QueryTags.MAX_RESULTS.name, maxResults);
        }

        public QueryBuilder setQueryTerm(String queryTerm) {
            try {
                // Only the query term is URL-encoded; the other values go into the URL verbatim.
                return addParameter(QueryTags.QUERY_TERM.name, URLEncoder.encode(queryTerm, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                // Returns the searcher's shared builder, which is this instance when reached
                // through the searcher.
                return queryBuilder;
            }
        }

        public String getQueryStr() {
            String urlResult = baseUrl;
            boolean first = true;
            for (Map.Entry<String, String> entry : parameters.entrySet()) {
                if (first) first = false;
                else urlResult += "&";
                // baseUrl already ends in "?", so only later parameters get "&". For example:
                // ...search?key=K&part=snippet,id&order=date&maxResults=20&channelId=C.
                urlResult += entry.getKey() + "=" + entry.getValue();
            }
            return urlResult;
        }
    }

    /**
     * The builder is shared by all searches; getChannelVideos drops the q set by getVideosByQuery.
     */
    private QueryBuilder queryBuilder;

    public YoutubeSearcher(String apiKey) {
        this.apiKey = apiKey;
        queryBuilder = new QueryBuilder(System.getProperty("youtube.search.url", url));
        // This call order fixes the leading order of the URL parameters.
        queryBuilder.setApiKey(apiKey).setPart(parts).setOrder(orderType).setMaxResults(maxRes);
    }

    /**
     * @return the query Url forged following your Api key and all your search.
     * */
    private String getQueryStr() { return queryBuilder.getQueryStr(); }



    /**
     * Search by specifying channelId only
     *
     * @param ctx The current application context
     * @param channelId The Channel ID where to search videos.
     *
     * @return A YouTubeSearchRessult object containing all the list of
     * videos specified by the search query.
     * */
    public YoutubeSearchRessult getChannelVideos(Context ctx, String channelId) {
        queryBuilder.setChannelId(channelId).parameters.remove(QueryTags.QUERY_TERM.name);
        return makeSearch(ctx);
    }

    /**
     * Search by specifying channelId and a term to search for.
     *
     * @param ctx The current application context
     * @param channelId The Channel ID where to search videos.
     * @param queryTerm A string to search for.
     *
     * @return A YouTubeSearchRessult object containing all the list of
     * videos specified by the search query Parameters.
     * */
    public YoutubeSearchRessult getVideosByQuery(Context ctx, String channelId, String queryTerm) {
        queryBuilder.setChannelId(channelId).setQueryTerm(queryTerm);
        return makeSearch(ctx);
    }

    /**
     * Method than can be called if the QueryBuilder instance is
     * well set.
     *
     * @param ctx The current application context
     *
     * @return A YouTubeSearchRessult object containing all the list of
     * videos specified by the search query Parameters.
     * */
    public YoutubeSearchRessult makeSearch(Context ctx) {
        String qStr = getQueryStr();
        Log.d(LOG_TAG, ".makeSearch: query url = " + qStr);
        // Reset so the completion of an earlier search is not taken for this one.
        setFinished(false);
        UrlCaller urlCaller = new UrlCaller(ctx);
        // The notifier runs on the task's background thread and only flips the flag. The body is
        // read afterwards from getResult.
        urlCaller.setNotifier(new UrlCaller.UrlCalledNotifier() {
            public void notify(String result) {
                Log.d(LOG_TAG, "makeSearch: I was notified!");
                setFinished(true);
            }
        });
        urlCaller.execute(qStr);
        YoutubeSearchRessult youtubeSearchRessult = new YoutubeSearchRessult();
        // Poll for completion, waiting loopTime ms up to nbBoucle times
        int nbBoucle = 10;
        int loopTime = 1000;
        // Waiting on this local object serves as a timed pause; the flag is checked again after
        // each wait.
        String syncObject = "";
        for (int i=0; i<nbBoucle; i++) {
            if (!isFinished()) {
                synchronized(syncObject) {
                    try { syncObject.wait(loopTime); } catch(InterruptedException e) { e.printStackTrace(); }
                }
            } else {
                youtubeSearchRessult.parseJson(urlCaller.getResult());
                Log.d(LOG_TAG, ".makeSearch: resltSize = " + youtubeSearchRessult.size());
                return youtubeSearchRessult;
            }
        }
        // Reached only on timeout; the empty result is returned.
        Log.d(LOG_TAG, "pexe amul");
        return youtubeSearchRessult;
    }

    public boolean isFinished() { return finished; }
    public void setFinished(boolean finished) { this.finished = finished; }

}
