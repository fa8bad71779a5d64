package com.obroro.ndahneo.rasane.apem80jt.data;

import android.content.Context;
import com.obroro.ndahneo.rasane.apem80jt.model.player.VideoInfo;

// PLACEHOLDER
public class FavoriteChecker {
    public FavoriteChecker(Context context) {}
    public boolean isFavorite(String videoId) { return false; }
    public boolean addFavorite(VideoInfo videoInfo) { return false; }
}
