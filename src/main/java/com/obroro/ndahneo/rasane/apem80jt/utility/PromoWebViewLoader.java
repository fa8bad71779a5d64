/*
 * Does all its work in the constructor, attaching the touch listener and then starting the page
 * load, so the object itself need not be kept.
 */
package com.obroro.ndahneo.rasane.apem80jt.utility;

import android.content.Context;
import android.view.MotionEvent;
import android.webkit.WebView;

/**
 * Loads the site's promo page (the settings' host + "/promo") into the web view, and calls onTap
 * when the user touches it.
 */
public class PromoWebViewLoader {

    public PromoWebViewLoader(Context context, WebView webView, Runnable onTap) {
        webView.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                onTap.run();
            }
            // Returning false leaves the touch unconsumed, so the page still gets its taps and
            // scrolls. onTap runs once per press, on ACTION_DOWN only.
            return false;
        });
        webView.loadUrl(new Config(context).getBaseUrl() + "/promo");
    }
}
