package com.obroro.ndahneo.rasane.apem80jt.dialog;

import android.content.Context;
import com.obroro.ndahneo.rasane.apem80jt.model.LAUNCHEDCHARTCOUNTRY;
import com.obroro.ndahneo.rasane.apem80jt.utility.AdController;
import java.util.List;

// PLACEHOLDER
public class CountryDialog {
    public interface CountryListener { void onCountrySelected(LAUNCHEDCHARTCOUNTRY country); }
    public CountryDialog(Context context, List<LAUNCHEDCHARTCOUNTRY> countries, AdController adController, CountryListener listener) {}
    public void show() {}
}
