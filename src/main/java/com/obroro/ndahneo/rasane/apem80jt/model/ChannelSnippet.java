/*
 * Gson model of a channel snippet: ids, titles, description and three thumbnail sizes. Its own
 * inner Thumbnail keeps only the url, unlike the top-level Thumbnail class, which also carries
 * width and height.
 */
package com.obroro.ndahneo.rasane.apem80jt.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ChannelSnippet {

    @SerializedName("channelId")
    @Expose
    public String channelId;

    @SerializedName("title")
    @Expose
    public String title;

    @SerializedName("description")
    @Expose
    public String description;

    @SerializedName("channelTitle")
    @Expose
    public String channelTitle;

    @SerializedName("thumbnails")
    @Expose
    public Thumbnails thumbnails;

    public Statistics statistics;

    public class Thumbnails {
        /**
         * The JSON key default is a Java keyword, so the field needs a different name.
         */
        @SerializedName("default")
        @Expose
        public Thumbnail thumbDefault;

        @SerializedName("medium")
        @Expose
        public Thumbnail thumbMedium;

        @SerializedName("high")
        @Expose
        public Thumbnail thumbHigh;
    }

    public class Thumbnail {
        @SerializedName("url")
        @Expose
        public String url;
    }
}
