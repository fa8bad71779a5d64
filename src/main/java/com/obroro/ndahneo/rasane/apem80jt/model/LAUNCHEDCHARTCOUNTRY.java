/*
 * One country with launched charts, giving its gl code and display name.
 */
package com.obroro.ndahneo.rasane.apem80jt.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LAUNCHEDCHARTCOUNTRY {

    @SerializedName("gl")
    @Expose
    public String gl;

    @SerializedName("name")
    @Expose
    public String name;

}
