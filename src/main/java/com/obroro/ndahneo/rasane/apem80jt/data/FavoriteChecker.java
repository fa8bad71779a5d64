/*
 * Checks and adds favorites in the favorites list of VideoStore.
 */
package com.obroro.ndahneo.rasane.apem80jt.data;

import android.content.Context;

import com.obroro.ndahneo.rasane.apem80jt.model.player.VideoInfo;

/**
 * The videos saved with the heart in ViewVideo; Favorite lists them.
 */
public class FavoriteChecker {

    private final VideoStore store;

    public FavoriteChecker(Context context) {
        store = new VideoStore(context);
    }

    public boolean isFavorite(String videoId) {
        return store.contains(VideoStore.FAVORITES, videoId);
    }

    /**
     * Saves the video as the newest favorite. Returns false, saving nothing, if it is one already.
     */
    public boolean addFavorite(VideoInfo videoInfo) {
        // putFirst would move an existing favorite to the top with a new time. This check keeps
        // its place and time instead.
        if (isFavorite(videoInfo.videoId)) {
            return false;
        }
        store.putFirst(VideoStore.FAVORITES, videoInfo);
        return true;
    }
}
