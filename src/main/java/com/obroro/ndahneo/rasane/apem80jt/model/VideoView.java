/*
 * Gson model of one chart video: ids, name and title, thumbnail, duration, view count, artist and
 * channel fields, plus an availability flag. Duration and view count start at 0, so they are not
 * null when the key is omitted from the JSON.
 */
package com.obroro.ndahneo.rasane.apem80jt.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class VideoView {

    @SerializedName("encryptedVideoId")
    @Expose
    public String encryptedVideoId;

    @SerializedName("id")
    @Expose
    public String id;

    @SerializedName("name")
    @Expose
    public String name;

    @SerializedName("title")
    @Expose
    public String title;

    @SerializedName("thumbnail")
    @Expose
    public Thumbnail thumbnail;

    @SerializedName("videoDuration")
    @Expose
    public Integer videoDuration = 0;

    @SerializedName("viewCount")
    @Expose
    public Integer viewCount = 0;

    @SerializedName("artistId")
    @Expose
    public String artistId;

    @SerializedName("artistName")
    @Expose
    public String artistName;

    @SerializedName("channelId")
    @Expose
    public String channelId;

    @SerializedName("channelName")
    @Expose
    public String channelName;

    @Expose
    public Boolean isAvailable;

}
