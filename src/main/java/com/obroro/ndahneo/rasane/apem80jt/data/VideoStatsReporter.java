package com.obroro.ndahneo.rasane.apem80jt.data;

import android.content.Context;
import com.obroro.ndahneo.rasane.apem80jt.model.player.VideoInfo;

// PLACEHOLDER
public class VideoStatsReporter {
    public VideoStatsReporter(Context context) {}
    public void report(VideoInfo videoInfo) {}
}
