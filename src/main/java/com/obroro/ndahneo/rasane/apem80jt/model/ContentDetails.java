/*
 * Gson model of a video's duration and definition, both kept as the raw JSON strings.
 */
package com.obroro.ndahneo.rasane.apem80jt.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ContentDetails {

    @SerializedName("duration")
    @Expose
    public String duration;

    @SerializedName("definition")
    @Expose
    public String definition;
}
