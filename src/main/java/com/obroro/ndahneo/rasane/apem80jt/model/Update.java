/*
 * Holds a message text and a URL, read from the JSON keys msg and url.
 */
package com.obroro.ndahneo.rasane.apem80jt.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Update {

    @SerializedName("msg")
    @Expose
    public String msg;

    @SerializedName("url")
    @Expose
    public String url;
}
