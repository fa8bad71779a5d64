/*
 * Reads the itag table from res/raw/itags.json, then sends one GET to the player endpoint built
 * from the settings and the video id, with the Config headers and no cache. The answer runs
 * through read, which fills the four lists owned by the instance, and the listener receives those
 * same lists. onError gets ERROR_UNREADABLE for an answer without videoDetails or one that fails
 * to parse, and the network library's error code otherwise. The lists are never cleared, so each
 * instance serves a single request.
 */
package com.obroro.ndahneo.rasane.apem80jt.utility;

import android.content.Context;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.obroro.ndahneo.rasane.apem80jt.R;
import com.obroro.ndahneo.rasane.apem80jt.model.Itag;
import com.obroro.ndahneo.rasane.apem80jt.model.player.CaptionTrack;
import com.obroro.ndahneo.rasane.apem80jt.model.player.Stream;
import com.obroro.ndahneo.rasane.apem80jt.model.player.VideoInfo;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Asks the site's player endpoint for a video and hands on its details, its muxed, audio-only and
 * video-only streams and its caption tracks. A format whose itag is not in the app's itag table
 * (res/raw/itags.json) is skipped.
 */
public class StreamFetcher {

    /**
     * The error code for an answer that could not be read; otherwise onError gets the HTTP status.
     */
    public static final int ERROR_UNREADABLE = -1;

    public interface FetchListener {
        void onSuccess(VideoInfo videoInfo, List<Stream> videoStreams, List<Stream> audioStreams, List<Stream> videoOnlyStreams, List<CaptionTrack> captionTracks);

        void onError(int errorCode);
    }

    private final Gson gson = new Gson();
    /**
     * Keyed by itagId; a later table entry with the same id replaces an earlier one.
     */
    private final Map<Integer, Itag> itags = new HashMap<>();
    /**
     * Filled by read and passed to the listener as these same list objects, not copies.
     */
    private final List<Stream> videos = new ArrayList<>();
    private final List<Stream> audios = new ArrayList<>();
    private final List<Stream> videosOnly = new ArrayList<>();
    private final List<CaptionTrack> captions = new ArrayList<>();

    public StreamFetcher(Context context, String videoId, Config config, FetchListener listener) {
        // The table is loaded synchronously, before the request is sent, so addStreams can rely on
        // it. An unreadable table throws IllegalStateException from the constructor and no request
        // is made.
        try (Reader reader = new InputStreamReader(context.getResources().openRawResource(R.raw.itags), StandardCharsets.UTF_8)) {
            for (Itag itag : gson.fromJson(reader, Itag[].class)) {
                itags.put(itag.itagId, itag);
            }
        } catch (IOException e) {
            throw new IllegalStateException("itag table unreadable", e);
        }
        // The URL is the settings host, then argsUrl, then videoId and playerKey as query values.
        // For example, id abc123 gives "...?videoId=abc123&key=" followed by the key.
        // doNotCacheResponse sends every fetch to the server.
        AndroidNetworking.get(config.getBaseUrl() + config.settings.argsUrl + "?videoId=" + videoId + "&key=" + config.settings.playerKey)
                .addHeaders(config.getHeaders())
                .setPriority(RequestHelper.priority())
                .doNotCacheResponse()
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        VideoInfo videoInfo;
                        // Any RuntimeException while parsing (malformed JSON, a required member
                        // missing, a wrong type) is treated like a missing videoDetails, so the
                        // listener hears exactly once. The lists may already hold part of the
                        // streams by then, but only onError is called.
                        try {
                            videoInfo = read(response);
                        } catch (RuntimeException e) {
                            videoInfo = null;
                        }
                        if (videoInfo == null) {
                            listener.onError(ERROR_UNREADABLE);
                        } else {
                            listener.onSuccess(videoInfo, videos, audios, videosOnly, captions);
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        // Passed through unchanged. An HTTP status is never negative, so it cannot
                        // be mistaken for ERROR_UNREADABLE.
                        listener.onError(anError.getErrorCode());
                    }
                });
    }

    /**
     * Fills the stream and caption lists from the answer and returns its video details, or null
     * when it has none.
     */
    private VideoInfo read(String response) {
        // Throws when the answer is not a JSON object, and the caller catches that. Gson returns
        // null for a missing videoDetails member, which is the only way read returns null.
        JsonObject answer = JsonParser.parseString(response).getAsJsonObject();
        VideoInfo videoInfo = gson.fromJson(answer.get("videoDetails"), VideoInfo.class);
        if (videoInfo == null) {
            return null;
        }
        JsonObject streamingData = answer.getAsJsonObject("streamingData");
        // formats go through addStreams before adaptiveFormats, so in every list the entries from
        // formats come first, each group in the answer's order.
        if (streamingData != null) {
            addStreams(videoInfo, streamingData.getAsJsonArray("formats"));
            addStreams(videoInfo, streamingData.getAsJsonArray("adaptiveFormats"));
        }
        // Captions are optional at two levels. A captions object that lacks the renderer gives
        // null from getAsJsonObject, so the loop is skipped.
        JsonObject renderer = answer.has("captions") ? answer.getAsJsonObject("captions").getAsJsonObject("playerCaptionsTracklistRenderer") : null;
        if (renderer != null && renderer.has("captionTracks")) {
            for (JsonElement element : renderer.getAsJsonArray("captionTracks")) {
                JsonObject track = element.getAsJsonObject();
                CaptionTrack captionTrack = new CaptionTrack();
                // baseUrl and languageCode are required. A track without either throws, and the
                // whole answer then ends in ERROR_UNREADABLE.
                captionTrack.baseUrl = track.get("baseUrl").getAsString();
                captionTrack.languageCode = track.get("languageCode").getAsString();
                // A track with no name object is labelled by its language code, e.g. "de". A name
                // object without simpleText throws like a missing baseUrl.
                captionTrack.name = track.has("name") ? track.getAsJsonObject("name").get("simpleText").getAsString() : captionTrack.languageCode;
                captions.add(captionTrack);
            }
        }
        return videoInfo;
    }

    private void addStreams(VideoInfo videoInfo, JsonArray formats) {
        // getAsJsonArray returns null for a missing array, so an answer carrying only one of the
        // two arrays still yields streams.
        if (formats == null) {
            return;
        }
        for (JsonElement element : formats) {
            JsonObject format = element.getAsJsonObject();
            Itag itag = itags.get(format.get("itag").getAsInt());
            // Skips itags not in the table, table entries with no streamType, and formats without
            // a url member. A format with no itag member at all throws instead, failing the whole
            // answer.
            if (itag == null || itag.streamType == null || !format.has("url")) {
                continue;
            }
            Stream stream = new Stream();
            stream.itag = itag;
            stream.streamUrl = format.get("url").getAsString();
            stream.filename = filename(videoInfo, itag);
            // A streamType other than these three matches no case, and the stream is dropped.
            switch (itag.streamType) {
                case VIDEO:
                    videos.add(stream);
                    break;
                case AUDIO:
                    audios.add(stream);
                    break;
                case VIDEO_ONLY:
                    videosOnly.add(stream);
                    break;
            }
        }
    }

    /**
     * "Title (abc123 video_only).mp4": the part in brackets before the type is the video id, so
     * LocalVideo finds a video-only file's audio "Title (abc123 audio).m4a" by it.
     */
    private static String filename(VideoInfo videoInfo, Itag itag) {
        // Backslash, slash, colon, star, question mark, double quote, angle brackets, pipe and
        // control characters become underscores, then the title is trimmed. For example, title
        // "A/B: C", id abc123 and a VIDEO itag with ext mp4 give "A_B_ C (abc123 video).mp4". A
        // null title gives " (abc123 video).mp4".
        String title = videoInfo.title == null ? "" : videoInfo.title.replaceAll("[\\\\/:*?\"<>|\\p{Cntrl}]", "_").trim();
        return title + " (" + videoInfo.videoId + " " + itag.streamType.toString().toLowerCase() + ")." + itag.ext;
    }
}
