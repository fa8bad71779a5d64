/*
 * One chart group of artists: a listType label plus the ArtistView entries under it, null when
 * absent.
 */
package com.obroro.ndahneo.rasane.apem80jt.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ChartArtist {

    @SerializedName("listType")
    @Expose
    public String listType;

    @SerializedName("artistViews")
    @Expose
    public List<ArtistView> artistViews = null;

}
