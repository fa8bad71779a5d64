/*
 * One group of tracks labelled by listType; its entries reuse VideoView rather than TrackView.
 */
package com.obroro.ndahneo.rasane.apem80jt.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ChartTrackType {

    @SerializedName("listType")
    @Expose
    public String listType;

    @SerializedName("trackViews")
    @Expose
    public List<VideoView> trackViews = null;

}
