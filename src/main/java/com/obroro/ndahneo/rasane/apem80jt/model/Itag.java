/*
 * Gson model of one stream format: its numeric itag id, bitrate, resolution, extension, stream
 * type and a sort order.
 */
package com.obroro.ndahneo.rasane.apem80jt.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obroro.ndahneo.rasane.apem80jt.model.player.Stream;

public class Itag {

    @SerializedName("itagId")
    @Expose
    public Integer itagId;

    @SerializedName("bitrate")
    @Expose
    public String bitrate;

    @SerializedName("resolution")
    @Expose
    public String resolution;

    /**
     * Read as an enum constant by name; Gson leaves it null for a value that matches no constant.
     */
    @SerializedName("streamType")
    @Expose
    public Stream.StreamType streamType;

    @SerializedName("ext")
    @Expose
    public String ext;

    @SerializedName("sortOrder")
    @Expose
    public Integer sortOrder;

}
