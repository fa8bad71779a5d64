/*
 * Shows the VideoStore HISTORY list through SavedVideoList, with the saved_history string as its
 * title.
 */
package com.obroro.ndahneo.rasane.apem80jt.activity;

import com.obroro.ndahneo.rasane.apem80jt.R;
import com.obroro.ndahneo.rasane.apem80jt.data.VideoStore;

/**
 * The videos watched, the last one first.
 */
public class History extends SavedVideoList {

    public History() {
        super(VideoStore.HISTORY, R.string.saved_history);
    }
}
