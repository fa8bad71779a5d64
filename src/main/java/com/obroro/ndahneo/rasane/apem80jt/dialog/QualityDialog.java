package com.obroro.ndahneo.rasane.apem80jt.dialog;

import android.content.Context;
import com.obroro.ndahneo.rasane.apem80jt.model.player.Track;
import java.util.List;

// PLACEHOLDER
public class QualityDialog {
    public interface QualityListener { void onTrackSelected(Track track); }
    public QualityDialog(Context context, QualityListener listener) {}
    public void setTracks(List<Track> tracks) {}
    public void show() {}
}
