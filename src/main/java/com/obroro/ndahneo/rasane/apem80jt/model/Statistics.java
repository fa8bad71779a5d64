/*
 * Subscriber and video counts held as primitives that start at zero, so a missing key reads as 0.
 */
package com.obroro.ndahneo.rasane.apem80jt.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Statistics {

    @SerializedName("subscriberCount")
    @Expose
    public int subscriberCount = 0;

    @SerializedName("videoCount")
    @Expose
    public int videoCount = 0;

}
