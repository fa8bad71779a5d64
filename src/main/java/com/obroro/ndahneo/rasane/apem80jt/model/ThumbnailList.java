/*
 * Wraps the thumbnails array of sized images; null when the key is absent.
 */
package com.obroro.ndahneo.rasane.apem80jt.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ThumbnailList {

    @SerializedName("thumbnails")
    @Expose
    public List<Thumbnail> thumbnails = null;

}
