/*
 * Gson model of a paged result: a list of items, each with an Id object and a Snippet, plus the
 * token for the next page.
 */
package com.obroro.ndahneo.rasane.apem80jt.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class YTData {

    @SerializedName("nextPageToken")
    @Expose
    public String nextPageToken;

    @SerializedName("items")
    @Expose
    public List<Item> items = null;

    public class Item {

        @SerializedName("id")
        @Expose
        public Id id;

        @SerializedName("snippet")
        @Expose
        public Snippet snippet;
    }
}
