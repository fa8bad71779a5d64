/*
 * Gson serializes this into {"context":{"client":{...}},"query":...}. The nested objects are
 * created with the instance, so callers can set client fields directly, as in context.client.gl.
 * By default Gson omits null fields, so unset ones do not appear. @Expose matters only for a Gson
 * instance built to require it.
 */
package com.obroro.ndahneo.rasane.apem80jt.model.post;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The body of a chart request: the chart client's context and the chart query.
 */
public class PostChart {

    @SerializedName("context")
    @Expose
    public Context context = new Context();

    @SerializedName("query")
    @Expose
    public String query;

    public static class Context {
        @SerializedName("client")
        @Expose
        public Client client = new Client();
    }

    public static class Client {
        @SerializedName("clientName")
        @Expose
        public String clientName;

        @SerializedName("clientVersion")
        @Expose
        public String clientVersion;

        @SerializedName("theme")
        @Expose
        public String theme;

        @SerializedName("gl")
        @Expose
        public String gl;
    }
}
