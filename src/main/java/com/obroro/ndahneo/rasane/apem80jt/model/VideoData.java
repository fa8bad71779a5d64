/*
 * Gson model of a video details lookup: each item pairs an id string with its ContentDetails
 * duration and definition.
 */
package com.obroro.ndahneo.rasane.apem80jt.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class VideoData {

    @SerializedName("items")
    @Expose
    public List<Item> items = null;
    
    public class Item {
        @SerializedName("id")
        @Expose
        public String id;

        @SerializedName("contentDetails")
        @Expose
        public ContentDetails contentDetails;
    }
}
