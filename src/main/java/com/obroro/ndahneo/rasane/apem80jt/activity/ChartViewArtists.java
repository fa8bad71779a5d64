package com.obroro.ndahneo.rasane.apem80jt.activity;

// PLACEHOLDER: to be written
public class ChartViewArtists extends BaseActivity {
}
