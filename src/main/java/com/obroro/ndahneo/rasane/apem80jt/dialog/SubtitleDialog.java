/*
 * Keeps the caption tracks given to setTracks and builds a new dialog from them on each show.
 * setTracks must have been called with a list before show, because show reads its size. getTracks
 * returns that same list to callers.
 */
package com.obroro.ndahneo.rasane.apem80jt.dialog;

import android.content.Context;
import android.support.v7.app.AlertDialog;

import com.obroro.ndahneo.rasane.apem80jt.R;
import com.obroro.ndahneo.rasane.apem80jt.model.player.CaptionTrack;

import java.util.List;

/**
 * Lists the video's caption tracks by name, and last an entry that turns subtitles off.
 */
public class SubtitleDialog {

    public interface SubtitleListener {
        void onSubtitleSelected(CaptionTrack captionTrack);

        void onSubtitleCleared();
    }

    private final Context context;
    private final SubtitleListener listener;
    private List<CaptionTrack> tracks;

    public SubtitleDialog(Context context, SubtitleListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void setTracks(List<CaptionTrack> tracks) {
        this.tracks = tracks;
    }

    public List<CaptionTrack> getTracks() {
        return tracks;
    }

    public void show() {
        // The array has one slot more than tracks, for the off entry. With two tracks, indices 0
        // and 1 select them and index 2 turns subtitles off. An empty list leaves only the off
        // entry.
        String[] names = new String[tracks.size() + 1];
        for (int i = 0; i < tracks.size(); i++) {
            names[i] = tracks.get(i).name;
        }
        names[tracks.size()] = context.getString(R.string.subtitle_off);
        new AlertDialog.Builder(context)
                .setTitle(R.string.subtitles)
                .setItems(names, (dialog, which) -> {
                    if (which < tracks.size()) {
                        listener.onSubtitleSelected(tracks.get(which));
                    } else {
                        listener.onSubtitleCleared();
                    }
                })
                .show();
    }
}
