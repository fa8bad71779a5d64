/*
 * Writes to the history list of VideoStore. Because putFirst drops a video's earlier entry, each
 * report reorders the list rather than adding a duplicate.
 */
package com.obroro.ndahneo.rasane.apem80jt.data;

import android.content.Context;

import com.obroro.ndahneo.rasane.apem80jt.model.player.VideoInfo;

/**
 * The watch history that History lists.
 */
public class VideoStatsReporter {

    private final VideoStore store;

    public VideoStatsReporter(Context context) {
        store = new VideoStore(context);
    }

    /**
     * Records the video as watched now; a video watched before moves to the top.
     */
    public void report(VideoInfo videoInfo) {
        store.putFirst(VideoStore.HISTORY, videoInfo);
    }
}
