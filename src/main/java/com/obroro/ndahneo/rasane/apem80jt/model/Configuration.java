/*
 * Gson model of a configuration document. It holds an API key and host, a player key, a web URL
 * and user agent, an IP, a chart browse value, Facebook and AdMob ad unit ids, a flag and three
 * integers. The Boolean and Integer fields are boxed and stay null when a key is absent, so
 * callers must handle null rather than false or zero.
 */
package com.obroro.ndahneo.rasane.apem80jt.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Configuration {

    @SerializedName("api_key")
    @Expose
    public String apiKey;

    @SerializedName("api_host")
    @Expose
    public String apiHost;

    @SerializedName("args_url")
    @Expose
    public String argsUrl;

    @SerializedName("player_key")
    @Expose
    public String playerKey;

    @SerializedName("web_url")
    @Expose
    public String webUrl;

    @SerializedName("web_ua")
    @Expose
    public String webUa;

    @SerializedName("ip")
    @Expose
    public String ip;

    @SerializedName("charts_browse")
    @Expose
    public String chartsBrowse;

    @SerializedName("facebook")
    @Expose
    public Facebook facebook;

    @SerializedName("admob")
    @Expose
    public Admob admob;

    /**
     * Boolean rather than boolean, so a missing is_ghost reads as null, and unboxing it directly
     * would throw.
     */
    @SerializedName("is_ghost")
    @Expose
    public Boolean isGhost;

    @SerializedName("random_start")
    @Expose
    public Integer randomStart;

    @SerializedName("random_finish")
    @Expose
    public Integer randomFinish;

    @SerializedName("random_selected")
    @Expose
    public Integer randomSelected;

    /**
     * AdMob app, banner and interstitial ids, read from the nested admob object.
     */
    public class Admob {
        @SerializedName("app_id")
        @Expose
        public String appId;

        @SerializedName("banner_id")
        @Expose
        public String bannerId;

        @SerializedName("interstitial_id")
        @Expose
        public String interstitialId;
    }

    public class Facebook {
        @SerializedName("banner_id")
        @Expose
        public String bannerId;
    }
}
