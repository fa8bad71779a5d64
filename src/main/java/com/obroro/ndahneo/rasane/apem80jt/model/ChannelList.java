/*
 * Gson model of one page of channel results: a list of items, each wrapping a ChannelSnippet, plus
 * the token for fetching the next page.
 */
package com.obroro.ndahneo.rasane.apem80jt.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ChannelList {

    /**
     * Null when the JSON omits the key.
     */
    @SerializedName("nextPageToken")
    @Expose
    public String nextPageToken;

    @SerializedName("items")
    @Expose
    public List<Item> items = null;

    public class Item {
        @SerializedName("snippet")
        @Expose
        public ChannelSnippet snippet;
    }
}
