/*
 * Holds the video fields that VideoStore copies into a saved entry.
 */
package com.obroro.ndahneo.rasane.apem80jt.model.player;

public class VideoInfo {
    public String videoId;
    public String title;
    public String author;
    public String channelId;
}
