/*
 * Reads the text field when the Open button is tapped, trims it and turns it into a video id. A
 * bare 11-character id is taken as it is; otherwise the whole text must match one of the link
 * forms, and the id is the first capture group. A null id shows a toast that tells empty text
 * apart from unrecognised text. A found id opens ViewVideo with the videoId extra, unless
 * showInterstitial returns true. The button gets its listener only after Core.app passes.
 */
package com.obroro.ndahneo.rasane.apem80jt.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.obroro.ndahneo.rasane.apem80jt.R;
import com.obroro.ndahneo.rasane.apem80jt.utility.ActivityHelper;
import com.obroro.ndahneo.rasane.apem80jt.utility.Core;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Takes a pasted link to a video of the site, or its bare id, and opens ViewVideo with the id.
 */
public class AddUrl extends BaseActivity {

    /**
     * Used with matches(), so the whole text must be exactly eleven of these characters and
     * nothing else.
     */
    private static final Pattern VIDEO_ID = Pattern.compile("[A-Za-z0-9_-]{11}");
    /**
     * youtube.com/watch?v=ID (also www. and m.), youtube.com/shorts/ID, youtube.com/embed/ID and
     * youtu.be/ID, each with or without the scheme and with anything after the id.
     */
    private static final Pattern VIDEO_LINK = Pattern.compile("(?:https?://)?(?:www\\.|m\\.)?"
            + "(?:youtube\\.com/(?:watch\\?(?:\\S*&)?v=|shorts/|embed/)|youtu\\.be/)([A-Za-z0-9_-]{11})(?:[?&#/]\\S*)?");

    private EditText urlText;

    /**
     * The video id in the text, or null when it is neither a video link nor an id.
     */
    private static String findVideoId(String text) {
        // Checked before the link pattern, so a text such as "abc_DEF-123" comes back unchanged,
        // while anything with a link prefix falls through.
        if (VIDEO_ID.matcher(text).matches()) {
            return text;
        }
        Matcher matcher = VIDEO_LINK.matcher(text);
        // matches() needs the whole text to fit: "youtu.be/abc_DEF-123?t=5" yields "abc_DEF-123",
        // but a link with other words before it yields null.
        return matcher.matches() ? matcher.group(1) : null;
    }

    private void openVideo() {
        // Trimming lets pasted text with surrounding spaces or a trailing newline still match, and
        // makes whitespace-only input count as empty.
        String text = urlText.getText().toString().trim();
        String videoId = findVideoId(text);
        if (videoId == null) {
            // The empty test runs on the trimmed text, so spaces alone give add_url_empty; any
            // other text that did not match gives add_url_invalid.
            ActivityHelper.showToast(this, getString(text.isEmpty() ? R.string.add_url_empty : R.string.add_url_invalid));
        } else if (!adController.showInterstitial()) {
            Intent intent = new Intent(this, ViewVideo.class);
            intent.putExtra("videoId", videoId);
            startActivity(intent);
            ActivityHelper.applyTransition(this);
        }
    }

    @Override
    public void onBackPressed() {
        // The screen closes only when no interstitial is shown, so a back press that shows one
        // leaves the activity open.
        if (!adController.showInterstitial()) {
            finish();
            ActivityHelper.transitionBack(this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_url);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }

        LinearLayout adView = findViewById(R.id.adView);
        urlText = findViewById(R.id.url);

        // When Core.app fails, no ads load, the title stays the default and the Open button never
        // gets a listener.
        if (!Core.app(this)) {
            ActivityHelper.handleInvalidApp(this);
        } else {
            adController.loadBanner(adView);
            adController.loadInterstitial();

            toolbar.setTitle(R.string.add_url_title);
            findViewById(R.id.open).setOnClickListener(v -> openVideo());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_home, menu);
        return super.onCreateOptionsMenu(menu);
    }
}
