/*
 * Stand-in for the HTTP client library that the app calls (not served by any registry here): a
 * small working replacement holding only the members the app uses.
 */
package com.androidnetworking;

import com.androidnetworking.common.ANRequest;

/**
 * Needs no initialize call first, unlike the real library.
 */
public class AndroidNetworking {

    public static ANRequest.Builder get(String url) {
        return new ANRequest.Builder("GET", url);
    }

    public static ANRequest.Builder post(String url) {
        return new ANRequest.Builder("POST", url);
    }
}
