/*
 * Gson model of one image: its URL and its pixel width and height, which stay null when omitted.
 */
package com.obroro.ndahneo.rasane.apem80jt.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Thumbnail {

    @SerializedName("url")
    @Expose
    public String url;

    @SerializedName("width")
    @Expose
    public Integer width;

    @SerializedName("height")
    @Expose
    public Integer height;
}
