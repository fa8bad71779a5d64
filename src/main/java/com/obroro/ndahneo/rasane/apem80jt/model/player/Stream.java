/*
 * Bundles a stream's Itag, URL and save name. StreamAdapter labels the stream from its Itag, and
 * FormatChooserDialog takes a StreamType to choose its actions.
 */
package com.obroro.ndahneo.rasane.apem80jt.model.player;

import com.obroro.ndahneo.rasane.apem80jt.model.Itag;

/**
 * One downloadable stream of a video.
 */
public class Stream {

    public enum StreamType {
        VIDEO, AUDIO, VIDEO_ONLY
    }

    public Itag itag;
    public String streamUrl;
    /**
     * The file name it is saved under, e.g. "Title (abc123 video_only).mp4".
     */
    public String filename;
    /**
     * The audio stream that a video-only stream is downloaded with.
     */
    public Stream streamAudio;
}
