/*
 * Gives one shared priority for list requests, so callers change it in a single place.
 */
package com.obroro.ndahneo.rasane.apem80jt.utility;

import com.androidnetworking.common.Priority;

public class RequestHelper {

    /**
     * The priority of the site's list requests.
     */
    public static Priority priority() {
        return Priority.MEDIUM;
    }
}
