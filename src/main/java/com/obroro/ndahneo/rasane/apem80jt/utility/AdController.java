/*
 * Wraps one activity's banner and interstitial ads, with ad unit ids read from Config's admob
 * settings at construction. loadBanner puts a new smart banner into the given layout, replacing
 * the layout's other views. pause, resume and destroy forward the activity lifecycle to the
 * banner, and do nothing before loadBanner. showInterstitial returns false until loadInterstitial
 * has been called and its ad has finished loading.
 */
package com.obroro.ndahneo.rasane.apem80jt.utility;

import android.app.Activity;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.obroro.ndahneo.rasane.apem80jt.model.Configuration;

/**
 * A screen's ads: a banner in its ad layout and an interstitial, with the ad unit ids of the
 * settings file.
 */
public class AdController {

    private final Activity activity;
    private final Configuration.Admob admob;
    private AdView banner;
    private InterstitialAd interstitial;

    public AdController(Activity activity) {
        this.activity = activity;
        this.admob = new Config(activity).settings.admob;
    }

    public void loadBanner(ViewGroup layout) {
        banner = new AdView(activity);
        banner.setAdSize(AdSize.SMART_BANNER);
        banner.setAdUnitId(admob.bannerId);
        layout.removeAllViews();
        layout.addView(banner);
        banner.loadAd(new AdRequest.Builder().build());
    }

    public void loadInterstitial() {
        interstitial = new InterstitialAd(activity);
        interstitial.setAdUnitId(admob.interstitialId);
        interstitial.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Shows the interstitial when one is ready and then loads the next one.
     *
     * @return whether an ad showed; callers navigate only when none did
     */
    public boolean showInterstitial() {
        if (interstitial != null && interstitial.isLoaded()) {
            interstitial.show();
            // A new load starts right away so the next call can find an ad ready. That call
            // returns false until the load completes.
            loadInterstitial();
            return true;
        }
        return false;
    }

    public void pause() {
        if (banner != null) {
            banner.pause();
        }
    }

    public void resume() {
        if (banner != null) {
            banner.resume();
        }
    }

    public void destroy() {
        if (banner != null) {
            banner.destroy();
        }
    }
}
