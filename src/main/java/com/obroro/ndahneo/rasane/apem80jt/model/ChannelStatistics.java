/*
 * Gson model of a statistics lookup. Each item pairs an id string with a Statistics block that
 * holds subscriber and video counts.
 */
package com.obroro.ndahneo.rasane.apem80jt.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ChannelStatistics {

    @SerializedName("items")
    @Expose
    public List<Item> items = null;

    public class Item {
        @SerializedName("id")
        @Expose
        public String id;

        @SerializedName("statistics")
        @Expose
        public Statistics statistics;
    }
}
