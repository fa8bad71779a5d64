/*
 * Plain holder for an id and a title, both public and null until set.
 */
package com.obroro.ndahneo.rasane.apem80jt.model;

public class ArtistData {
    public String id;
    public String title;
}
