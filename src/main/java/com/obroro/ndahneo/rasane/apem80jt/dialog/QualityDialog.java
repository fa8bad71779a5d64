/*
 * Holds the track list that setTracks last received and builds a new dialog from it on each show.
 * Titles appear in list order, so a tapped index selects the matching Track.
 */
package com.obroro.ndahneo.rasane.apem80jt.dialog;

import android.content.Context;
import android.support.v7.app.AlertDialog;

import com.obroro.ndahneo.rasane.apem80jt.R;
import com.obroro.ndahneo.rasane.apem80jt.model.player.Track;

import java.util.List;

/**
 * Lists the playable qualities by title; picking one hands its track to the listener.
 */
public class QualityDialog {

    public interface QualityListener {
        void onTrackSelected(Track track);
    }

    private final Context context;
    private final QualityListener listener;
    private List<Track> tracks;

    public QualityDialog(Context context, QualityListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * null while no video is loaded; show() then does nothing.
     */
    public void setTracks(List<Track> tracks) {
        this.tracks = tracks;
    }

    public void show() {
        if (tracks == null) {
            return;
        }
        String[] titles = new String[tracks.size()];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = tracks.get(i).title;
        }
        new AlertDialog.Builder(context)
                .setTitle(R.string.quality)
                .setItems(titles, (dialog, which) -> listener.onTrackSelected(tracks.get(which)))
                .show();
    }
}
