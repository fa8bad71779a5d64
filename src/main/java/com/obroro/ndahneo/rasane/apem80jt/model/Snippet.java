/*
 * Gson model of an item snippet: channel id and title, description, publish time as a raw string,
 * and content details. A video id can arrive in either of two nested places, resourceId.videoId or
 * id.videoId.
 */
package com.obroro.ndahneo.rasane.apem80jt.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Snippet {

    @SerializedName("channelId")
    @Expose
    public String channelId;

    @SerializedName("title")
    @Expose
    public String title;

    @SerializedName("description")
    @Expose
    public String description;

    @SerializedName("publishedAt")
    @Expose
    public String publishedAt;

    @SerializedName("channelTitle")
    @Expose
    public String channelTitle;

    @SerializedName("resourceId")
    @Expose
    public ResourceId resourceId;

    @SerializedName("id")
    @Expose
    public Id id;

    @SerializedName("contentDetails")
    @Expose
    public ContentDetails contentDetails;

    public String videoId;

    public class ResourceId {
        @SerializedName("videoId")
        @Expose
        public String videoId;
    }
}
