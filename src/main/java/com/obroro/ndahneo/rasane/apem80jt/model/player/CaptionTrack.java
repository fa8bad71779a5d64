/*
 * Holds a caption track's base URL, its language code and the name SubtitleDialog lists it by.
 */
package com.obroro.ndahneo.rasane.apem80jt.model.player;

public class CaptionTrack {
    public String baseUrl;
    public String languageCode;
    public String name;
}
