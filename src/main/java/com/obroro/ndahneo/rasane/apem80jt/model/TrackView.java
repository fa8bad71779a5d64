/*
 * Gson model of one track entry: ids, name, a single thumbnail, duration, view count, and the
 * artist's id and name.
 */
package com.obroro.ndahneo.rasane.apem80jt.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TrackView {

    @SerializedName("encryptedVideoId")
    @Expose
    public String encryptedVideoId;

    @SerializedName("id")
    @Expose
    public String id;

    @SerializedName("name")
    @Expose
    public String name;

    @SerializedName("thumbnail")
    @Expose
    public Thumbnail thumbnail;

    @SerializedName("videoDuration")
    @Expose
    public Integer videoDuration;

    /**
     * A String here, whereas VideoView stores viewCount as an Integer that defaults to 0.
     */
    @SerializedName("viewCount")
    @Expose
    public String viewCount;

    @SerializedName("artistId")
    @Expose
    public String artistId;

    @SerializedName("artistName")
    @Expose
    public String artistName;

}
