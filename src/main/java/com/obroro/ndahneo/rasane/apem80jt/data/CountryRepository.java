/*
 * Loads the chart country settings once, in the constructor, and serves them from memory
 * afterwards. It prefers chart_settings.json in the app's files directory. It falls back to the
 * raw resource when that file is missing, unreadable or unparsable, or has no country list. save
 * writes a new copy to that file and swaps it in, so instances created afterwards load it, while
 * other existing instances keep what they loaded.
 */
package com.obroro.ndahneo.rasane.apem80jt.data;

import android.content.Context;

import com.google.gson.Gson;
import com.obroro.ndahneo.rasane.apem80jt.R;
import com.obroro.ndahneo.rasane.apem80jt.model.CountryConfig;
import com.obroro.ndahneo.rasane.apem80jt.model.LAUNCHEDCHARTCOUNTRY;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * The chart settings: the copy that ChartUpdater stored, or else the one shipped in res/raw.
 */
public class CountryRepository {

    private static final String FILE_NAME = "chart_settings.json";

    private final Context context;
    private final Gson gson = new Gson();
    private CountryConfig countryConfig;

    public CountryRepository(Context context) {
        this.context = context;
        File stored = new File(context.getFilesDir(), FILE_NAME);
        if (stored.exists()) {
            try {
                // Any failure here, I/O or parse, is only printed so that the shipped copy can
                // take over below.
                countryConfig = read(new FileInputStream(stored));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // An empty file parses to null, and a file without the country list counts as unusable.
        // ChartUpdater applies the same test before saving.
        if (countryConfig == null || countryConfig.LAUNCHEDCHARTCOUNTRIES == null) {
            try {
                countryConfig = read(context.getResources().openRawResource(R.raw.chart_settings));
            } catch (IOException e) {
                // The shipped copy is the last resort, so failing to read it stops construction.
                throw new IllegalStateException("chart settings unreadable", e);
            }
        }
    }

    private CountryConfig read(InputStream in) throws IOException {
        // Closing the reader also closes the given stream, so both file and resource streams are
        // released here.
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return gson.fromJson(reader, CountryConfig.class);
        }
    }

    public CountryConfig getCountryConfig() {
        return countryConfig;
    }

    public List<LAUNCHEDCHARTCOUNTRY> getCountries() {
        return countryConfig.LAUNCHEDCHARTCOUNTRIES;
    }

    /**
     * The entry of the given country code, or the Global entry when the code is not listed.
     */
    public LAUNCHEDCHARTCOUNTRY getCountry(String code) {
        // Scans once. An entry whose gl matches the code, ignoring case, is returned at once;
        // otherwise the last entry named Global is remembered. For "us", an entry with gl "US"
        // wins. For an unlisted or null code, the Global entry comes back, or null if there is
        // none.
        LAUNCHEDCHARTCOUNTRY global = null;
        for (LAUNCHEDCHARTCOUNTRY country : getCountries()) {
            if (country.gl != null && country.gl.equalsIgnoreCase(code)) {
                return country;
            }
            if ("Global".equals(country.name)) {
                global = country;
            }
        }
        return global;
    }

    /**
     * Stores newer chart settings, which later screens read in place of the shipped ones.
     */
    public void save(CountryConfig config) throws IOException {
        // The file is written before the field changes, so if the write throws, the in-memory
        // settings stay as they were.
        try (OutputStream out = new FileOutputStream(new File(context.getFilesDir(), FILE_NAME))) {
            out.write(gson.toJson(config).getBytes(StandardCharsets.UTF_8));
        }
        countryConfig = config;
    }
}
