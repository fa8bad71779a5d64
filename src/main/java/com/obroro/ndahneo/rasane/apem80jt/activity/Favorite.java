/*
 * Shows the VideoStore FAVORITES list through SavedVideoList, with the saved_favorites string as
 * its title.
 */
package com.obroro.ndahneo.rasane.apem80jt.activity;

import com.obroro.ndahneo.rasane.apem80jt.R;
import com.obroro.ndahneo.rasane.apem80jt.data.VideoStore;

/**
 * The videos saved with the heart in ViewVideo.
 */
public class Favorite extends SavedVideoList {

    public Favorite() {
        super(VideoStore.FAVORITES, R.string.saved_favorites);
    }
}
