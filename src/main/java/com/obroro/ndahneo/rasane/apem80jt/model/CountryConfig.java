/*
 * Gson model of a per-country settings object with upper-case JSON keys such as HL and GL and the
 * INNERTUBE client and API values. It also holds three feature flags and the list of countries
 * with launched charts. The field names drop their keys' underscores, so the @SerializedName
 * values, not the field names, must match the JSON.
 */
package com.obroro.ndahneo.rasane.apem80jt.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CountryConfig {

    @SerializedName("HL")
    @Expose
    public String hL;

    @SerializedName("LOCALE")
    @Expose
    public String lOCALE;

    @SerializedName("GL")
    @Expose
    public String gl;

    @SerializedName("INNERTUBE_CLIENT_NAME")
    @Expose
    public String INNERTUBECLIENTNAME;

    @SerializedName("INNERTUBE_CLIENT_VERSION")
    @Expose
    public String INNERTUBECLIENTVERSION;

    @SerializedName("INNERTUBE_API_VERSION")
    @Expose
    public String INNERTUBEAPIVERSION;

    @SerializedName("INNERTUBE_API_KEY")
    @Expose
    public String INNERTUBEAPIKEY;

    /**
     * Boxed Boolean, so a missing flag is null rather than false.
     */
    @SerializedName("ENABLE_INSIGHTS")
    @Expose
    public Boolean ENABLEINSIGHTS;

    @SerializedName("DISABLE_YT_IMG_DELAY_LOADING")
    @Expose
    public Boolean DISABLEYTIMGDELAYLOADING;

    @SerializedName("INNERTUBE_CLIENT_THEME")
    @Expose
    public String INNERTUBECLIENTTHEME;

    @SerializedName("ENABLE_SHARING")
    @Expose
    public Boolean ENABLESHARING;

    @SerializedName("LAUNCHED_CHART_COUNTRIES")
    @Expose
    public List<LAUNCHEDCHARTCOUNTRY> LAUNCHEDCHARTCOUNTRIES = null;

}
