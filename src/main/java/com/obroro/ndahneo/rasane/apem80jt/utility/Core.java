/*
 * Compares the package of the generated R class with the package name the running context reports,
 * and is true only when the two strings are equal.
 */
package com.obroro.ndahneo.rasane.apem80jt.utility;

import android.content.Context;

import com.obroro.ndahneo.rasane.apem80jt.R;

/**
 * The app check: the app must run under its own package.
 */
public class Core {

    public static boolean app(Context context) {
        return R.class.getPackage().getName().equals(context.getPackageName());
    }
}
