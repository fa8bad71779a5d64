/*
 * Gson model of one artist entry. It maps the JSON keys id, name, thumbnail and viewCount, and the
 * thumbnail is a nested list of sized images.
 */
package com.obroro.ndahneo.rasane.apem80jt.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ArtistView {

    @SerializedName("id")
    @Expose
    public String id;

    @SerializedName("name")
    @Expose
    public String name;

    @SerializedName("thumbnail")
    @Expose
    public ThumbnailList thumbnail;

    @SerializedName("viewCount")
    @Expose
    public String viewCount;
}
