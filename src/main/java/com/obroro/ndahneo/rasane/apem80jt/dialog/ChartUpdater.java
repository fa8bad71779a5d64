package com.obroro.ndahneo.rasane.apem80jt.dialog;

import android.content.Context;

// PLACEHOLDER
public class ChartUpdater {
    public ChartUpdater(Context context) {}
}
