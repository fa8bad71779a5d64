/*
 * Each show builds a new AlertDialog from the names in the countries list, in list order, so the
 * tapped index maps straight back to the same LAUNCHEDCHARTCOUNTRY. The list is held by reference,
 * so changes the caller makes to it appear on the next show.
 */
package com.obroro.ndahneo.rasane.apem80jt.dialog;

import android.content.Context;
import android.support.v7.app.AlertDialog;

import com.obroro.ndahneo.rasane.apem80jt.R;
import com.obroro.ndahneo.rasane.apem80jt.model.LAUNCHEDCHARTCOUNTRY;
import com.obroro.ndahneo.rasane.apem80jt.utility.AdController;

import java.util.List;

/**
 * A list of the chart countries by name. A pick shows an interstitial when one is ready and hands
 * the chosen country to the listener either way.
 */
public class CountryDialog {

    public interface CountryListener {
        void onCountrySelected(LAUNCHEDCHARTCOUNTRY country);
    }

    private final Context context;
    private final List<LAUNCHEDCHARTCOUNTRY> countries;
    private final AdController adController;
    private final CountryListener listener;

    public CountryDialog(Context context, List<LAUNCHEDCHARTCOUNTRY> countries, AdController adController, CountryListener listener) {
        this.context = context;
        this.countries = countries;
        this.adController = adController;
        this.listener = listener;
    }

    public void show() {
        String[] names = new String[countries.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = countries.get(i).name;
        }
        new AlertDialog.Builder(context)
                .setTitle(R.string.country)
                .setItems(names, (dialog, which) -> {
                    // The return value is ignored, so the listener runs right after the ad is
                    // asked to show, not after it closes.
                    adController.showInterstitial();
                    listener.onCountrySelected(countries.get(which));
                })
                .show();
    }
}
