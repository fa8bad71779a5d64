/*
 * Bundles an Activity with its Resources and a Config built from that Activity, so one object can
 * be passed around instead of four.
 */
package com.obroro.ndahneo.rasane.apem80jt.model;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;

import com.obroro.ndahneo.rasane.apem80jt.utility.Config;

public class Init {
    public Context context;
    public Resources resources;
    public Config config;
    public Activity activity;

    public Init(Activity activity) {
        this.activity = activity;
        // The Activity itself serves as the Context.
        this.context = activity;
        this.resources = activity.getResources();
        this.config = new Config(activity);
    }
}
