/*
 * Keeps each list as one JSON array string under its own key in the "videos" preferences file.
 * Every operation reads and parses the whole list again, and putFirst writes it back whole, so
 * every instance sees the latest state. Entries are stored under Gson's default field names, so
 * renaming an Entry field would leave that field empty when older data is read.
 */
package com.obroro.ndahneo.rasane.apem80jt.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.obroro.ndahneo.rasane.apem80jt.model.Snippet;
import com.obroro.ndahneo.rasane.apem80jt.model.player.VideoInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The favorites and the watch history: lists of videos, newest first, kept as JSON in the app's
 * preferences. FavoriteChecker and VideoStatsReporter write them; Favorite and History show them.
 */
public class VideoStore {

    public static final String FAVORITES = "favorites";
    public static final String HISTORY = "history";

    /**
     * A saved video and the time it was saved, in milliseconds.
     */
    static class Entry {
        String videoId;
        String title;
        String author;
        String channelId;
        long time;
    }

    private final SharedPreferences preferences;
    private final Gson gson = new Gson();

    public VideoStore(Context context) {
        preferences = context.getSharedPreferences("videos", Context.MODE_PRIVATE);
    }

    private List<Entry> read(String list) {
        // A missing key reads as "[]", which gives an empty list. The copy into an ArrayList is
        // needed because Arrays.asList is fixed-size and putFirst removes and inserts.
        return new ArrayList<>(Arrays.asList(gson.fromJson(preferences.getString(list, "[]"), Entry[].class)));
    }

    private static int indexOf(List<Entry> entries, String videoId) {
        for (int i = 0; i < entries.size(); i++) {
            if (entries.get(i).videoId.equals(videoId)) {
                return i;
            }
        }
        return -1;
    }

    boolean contains(String list, String videoId) {
        return indexOf(read(list), videoId) >= 0;
    }

    /**
     * Puts the video at the top of the list with the current time, dropping its earlier entry.
     */
    void putFirst(String list, VideoInfo videoInfo) {
        List<Entry> entries = read(list);
        int index = indexOf(entries, videoInfo.videoId);
        if (index >= 0) {
            // With [B, A] and A put again, A at index 1 is removed, leaving [B]. The new entry
            // then goes in front, giving [A, B].
            entries.remove(index);
        }
        Entry entry = new Entry();
        entry.videoId = videoInfo.videoId;
        entry.title = videoInfo.title;
        entry.author = videoInfo.author;
        entry.channelId = videoInfo.channelId;
        entry.time = System.currentTimeMillis();
        entries.add(0, entry);
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // the next read already sees the new list.
        preferences.edit().putString(list, gson.toJson(entries)).apply();
    }

    /**
     * The list as snippets for RelatedVideoAdapter, newest first.
     */
    public List<Snippet> getSnippets(String list) {
        List<Snippet> snippets = new ArrayList<>();
        for (Entry entry : read(list)) {
            Snippet snippet = new Snippet();
            snippet.videoId = entry.videoId;
            snippet.title = entry.title;
            // The stored author becomes the channel title that RelatedVideoAdapter shows.
            snippet.channelTitle = entry.author;
            snippet.channelId = entry.channelId;
            snippets.add(snippet);
        }
        return snippets;
    }
}
