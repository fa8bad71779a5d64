/*
 * One group of chart videos labelled by listType, each entry a VideoView; the list is null when
 * the key is missing.
 */
package com.obroro.ndahneo.rasane.apem80jt.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ChartVideo {

    @SerializedName("listType")
    @Expose
    public String listType;

    @SerializedName("videoViews")
    @Expose
    public List<VideoView> videoViews = null;

}
