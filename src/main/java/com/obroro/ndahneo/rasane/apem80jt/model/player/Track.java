/*
 * Holds one QualityDialog entry: its displayed title and the URLs a player loads for it.
 */
package com.obroro.ndahneo.rasane.apem80jt.model.player;

/**
 * One playable quality: a muxed video URL, or a video-only URL with its audio URL, and the chosen
 * subtitle URL.
 */
public class Track {
    public String title;
    public String video;
    public String audio;
    public String subtitle;
}
