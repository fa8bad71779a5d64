package com.obroro.ndahneo.rasane.apem80jt.utility;

import android.content.Context;
import com.obroro.ndahneo.rasane.apem80jt.model.player.CaptionTrack;
import com.obroro.ndahneo.rasane.apem80jt.model.player.Stream;
import com.obroro.ndahneo.rasane.apem80jt.model.player.VideoInfo;
import java.util.List;

// PLACEHOLDER
public class StreamFetcher {
    public interface FetchListener {
        void onSuccess(VideoInfo videoInfo, List<Stream> videoStreams, List<Stream> audioStreams, List<Stream> videoOnlyStreams, List<CaptionTrack> captionTracks);
        void onError(int errorCode);
    }
    public StreamFetcher(Context context, String videoId, Config config, FetchListener listener) {}
}
