/*
 * Gson model of a chart response nested several levels deep. The path runs from contents to
 * sectionListRenderer, then to a list of Content entries, each holding a
 * musicAnalyticsSectionRenderer whose content carries the artist, track type and video lists.
 * Every level starts null, so a reader must null-check each step down the chain.
 */
package com.obroro.ndahneo.rasane.apem80jt.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Chart {

    @SerializedName("contents")
    @Expose
    public Contents contents = null;

    public class MusicAnalyticsSectionRenderer {
        @SerializedName("content")
        @Expose
        public MusicContent content = null;
    }

    public class Content {
        @SerializedName("musicAnalyticsSectionRenderer")
        @Expose
        public MusicAnalyticsSectionRenderer musicAnalyticsSectionRenderer = null;
    }

    public class Contents {
        @SerializedName("sectionListRenderer")
        @Expose
        public SectionListRenderer sectionListRenderer = null;
    }

    /**
     * Each list holds groups tagged by listType rather than bare entries.
     */
    public class MusicContent {
        @SerializedName("artists")
        @Expose
        public List<ChartArtist> artists = null;

        @SerializedName("trackTypes")
        @Expose
        public List<ChartTrackType> trackTypes = null;

        @SerializedName("videos")
        @Expose
        public List<ChartVideo> videos = null;

    }

    public class SectionListRenderer {
        @SerializedName("contents")
        @Expose
        public List<Content> contents = null;
    }
}
