/*
 * Builds one object from two sources of settings. The first is the Configuration that Gson parses
 * from the raw settings resource; the second is the CountryConfig that a new CountryRepository
 * returns for the context. Host, paths, key and the browser User-Agent come from the first.
 * Country and the client name, version and theme come from the second, and getHeaders mixes both.
 * Both sources are read again for every instance, so a new Config sees the settings as they are at
 * that moment.
 */
package com.obroro.ndahneo.rasane.apem80jt.utility;

import android.content.Context;

import com.google.gson.Gson;
import com.obroro.ndahneo.rasane.apem80jt.R;
import com.obroro.ndahneo.rasane.apem80jt.data.CountryRepository;
import com.obroro.ndahneo.rasane.apem80jt.model.Configuration;
import com.obroro.ndahneo.rasane.apem80jt.model.CountryConfig;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * The app's settings: the Configuration read from the settings file shipped in res/raw, and the
 * chart settings (CountryConfig) that CountryRepository keeps.
 */
public class Config {

    public final Configuration settings;
    private final CountryConfig chart;

    public Config(Context context) {
        // try-with-resources closes the reader even when parsing throws. A read failure becomes an
        // unchecked IllegalStateException, so construction stops instead of leaving settings
        // unset.
        try (Reader reader = new InputStreamReader(context.getResources().openRawResource(R.raw.settings), StandardCharsets.UTF_8)) {
            settings = new Gson().fromJson(reader, Configuration.class);
        } catch (java.io.IOException e) {
            throw new IllegalStateException("settings file unreadable", e);
        }
        // Read after the settings and kept as returned. A later change to the stored chart
        // settings therefore shows only in a Config built afterwards.
        chart = new CountryRepository(context).getCountryConfig();
    }

    public String getBaseUrl() {
        return settings.apiHost;
    }

    public String getChartPath() {
        return settings.chartsBrowse;
    }

    public String getApiKey() {
        return settings.apiKey;
    }

    /**
     * The headers sent with every request to the site: its browser User-Agent and the chart
     * client's name and version.
     */
    public Map<String, String> getHeaders() {
        // A new map on every call, so a caller may add to it without touching other requests. The
        // two client headers come from the chart settings, so their values are null when those
        // CountryConfig fields are null.
        Map<String, String> headers = new HashMap<>();
        headers.put("User-Agent", settings.webUa);
        headers.put("X-YouTube-Client-Name", getClientName());
        headers.put("X-YouTube-Client-Version", getClientVersion());
        return headers;
    }

    public String getDefaultCountry() {
        return chart.gl;
    }

    public String getClientName() {
        return chart.INNERTUBECLIENTNAME;
    }

    public String getClientVersion() {
        return chart.INNERTUBECLIENTVERSION;
    }

    public String getClientTheme() {
        return chart.INNERTUBECLIENTTHEME;
    }

    /**
     * Limited mode: no charts, no country choice, no Add URL. A missing is_ghost counts as false.
     */
    public boolean isLimited() {
        return Boolean.TRUE.equals(settings.isGhost);
    }

    public boolean isLiteMode() {
        // Lite and ad-free modes are not separate settings; both follow is_ghost through
        // isLimited.
        return isLimited();
    }

    public boolean isAdFree() {
        return isLimited();
    }
}
