package com.obroro.ndahneo.rasane.apem80jt.dialog;

import android.content.Context;
import com.obroro.ndahneo.rasane.apem80jt.model.player.CaptionTrack;
import java.util.List;

// PLACEHOLDER
public class SubtitleDialog {
    public interface SubtitleListener {
        void onSubtitleSelected(CaptionTrack captionTrack);
        void onSubtitleCleared();
    }
    public SubtitleDialog(Context context, SubtitleListener listener) {}
    public void setTracks(List<CaptionTrack> tracks) {}
    public List<CaptionTrack> getTracks() { return null; }
    public void show() {}
}
