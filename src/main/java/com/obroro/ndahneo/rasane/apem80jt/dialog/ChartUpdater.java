/*
 * Starts one uncached GET of the configured web URL, with the configured user agent, as soon as it
 * is constructed; nothing needs to be kept or called afterwards. The response handler finds the
 * first ytcfg.set( call and parses the object after it as CountryConfig. Gson keeps only the
 * fields CountryConfig declares and ignores the rest. A usable result is saved through a new
 * CountryRepository.
 */
package com.obroro.ndahneo.rasane.apem80jt.dialog;

import android.content.Context;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.obroro.ndahneo.rasane.apem80jt.data.CountryRepository;
import com.obroro.ndahneo.rasane.apem80jt.model.CountryConfig;
import com.obroro.ndahneo.rasane.apem80jt.utility.Config;
import com.obroro.ndahneo.rasane.apem80jt.utility.RequestHelper;

import java.io.StringReader;

/**
 * Fetches the chart site's page and stores the chart settings it sets through
 * {@code ytcfg.set({...});}, for CountryRepository and Config to read from then on. On any failure
 * the settings already stored, or else the shipped ones, stay.
 */
public class ChartUpdater {

    private static final String MARKER = "ytcfg.set(";

    public ChartUpdater(Context context) {
        Config config = new Config(context);
        AndroidNetworking.get(config.settings.webUrl)
                .addHeaders("User-Agent", config.settings.webUa)
                .setPriority(RequestHelper.priority())
                .doNotCacheResponse()
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        int start = response.indexOf(MARKER);
                        if (start < 0) {
                            return;
                        }
                        try {
                            // The reader stops at the end of the object, before ");".
                            JsonReader reader = new JsonReader(new StringReader(response.substring(start + MARKER.length())));
                            CountryConfig chart = new Gson().fromJson(reader, CountryConfig.class);
                            // This is the same test CountryRepository uses to reject a copy, so a
                            // copy saved here passes it.
                            if (chart != null && chart.LAUNCHEDCHARTCOUNTRIES != null) {
                                new CountryRepository(context).save(chart);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                    }
                });
    }
}
