package com.obroro.ndahneo.rasane.apem80jt.utility;

import android.content.Context;
import android.webkit.WebView;

// PLACEHOLDER
public class PromoWebViewLoader {
    public PromoWebViewLoader(Context context, WebView webView, Runnable onTap) {}
}
