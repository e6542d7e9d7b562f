package com.quanetia.youtubeviewer.util;

import java.util.Date;

/**
 * A video found by a Youtube search.
 * Two items are equal when they have the same video id.
 * */
public class VideoItem {
    private String videoId;
    private String title;
    private String description;
    private String channelId;
    private Date publishedDate;

    public VideoItem(String videoId, String title, String description) {
        this.videoId = videoId;
        this.title = title;
        this.description = description;
    }

    public String getVideoId() { return videoId; }
    public String getTitle() { return title; }
    public String getDescription() { return description; }
    public String getChannelId() { return channelId; }
    public void setChannelId(String channelId) { this.channelId = channelId; }
    public Date getPublishedDate() { return publishedDate; }
    public void setPublishedDate(Date publishedDate) { this.publishedDate = publishedDate; }

    @Override
    public boolean equals(Object o) {
        return (o instanceof VideoItem) && videoId.equals(((VideoItem) o).videoId);
    }

    @Override
    public int hashCode() { return videoId.hashCode(); }
}
