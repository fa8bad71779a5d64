/*
 * Shows the artists of one chart entry in a three-column grid. The artist extra is parsed with
 * Gson into a ChartArtist, and its artistViews list goes to ArtistListAdapter. A tap on a cell
 * calls openArtist, which cleans the first thumbnail URL and starts ChartViewArtists with title,
 * artistsId and thumbnail extras. Ads, data, title and the toolbar's scroll-to-top listener are
 * all set only when Core.app passes.
 */
package com.obroro.ndahneo.rasane.apem80jt.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuInflater;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.obroro.ndahneo.rasane.apem80jt.R;
import com.obroro.ndahneo.rasane.apem80jt.adapter.ArtistListAdapter;
import com.obroro.ndahneo.rasane.apem80jt.model.ArtistView;
import com.obroro.ndahneo.rasane.apem80jt.model.ChartArtist;
import com.obroro.ndahneo.rasane.apem80jt.utility.ActivityHelper;
import com.obroro.ndahneo.rasane.apem80jt.utility.Core;

/**
 * The whole artist chart of a country, from the {@code artist} (a ChartArtist as JSON) and
 * {@code country} extras. An artist opens ChartViewArtists.
 */
public class ArtistsList extends BaseActivity {

    /**
     * Reads the first thumbnail only, so get(0) needs the artist to have at least one.
     */
    private void openArtist(ArtistView artist) {
        // The result of showInterstitial is ignored here, so the artist screen opens whether or
        // not an interstitial is shown.
        adController.showInterstitial();
        // As on the home screen: a protocol-relative thumbnail gets http, and the size suffix goes.
        String thumbnail = artist.thumbnail.thumbnails.get(0).url;
        if (thumbnail.startsWith("//")) {
            thumbnail = "http:" + thumbnail;
        }
        // split keeps only the text before the first "=s88", dropping the suffix and everything
        // after it.
        if (thumbnail.contains("=s88")) {
            thumbnail = thumbnail.split("=s88")[0];
        }
        Intent intent = new Intent(this, ChartViewArtists.class);
        intent.putExtra("title", artist.name);
        intent.putExtra("artistsId", artist.id);
        intent.putExtra("thumbnail", thumbnail);
        startActivity(intent);
        ActivityHelper.applyTransition(this);
    }

    @Override
    public void onBackPressed() {
        // Same rule as the other screens: a back press that shows an interstitial leaves this
        // screen open.
        if (!adController.showInterstitial()) {
            finish();
            ActivityHelper.transitionBack(this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_chart_list);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }

        LinearLayout adView = findViewById(R.id.adView);
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        // Three cells per row; the adapter starts empty and is filled only after the Core.app
        // check.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        ArtistListAdapter adapter = new ArtistListAdapter(this::openArtist);
        recyclerView.setAdapter(adapter);

        if (!Core.app(this)) {
            ActivityHelper.handleInvalidApp(this);
        } else {
            adController.loadBanner(adView);
            adController.loadInterstitial();

            Intent intent = getIntent();
            // A default Gson is used, so every matching field of ChartArtist is read, unlike the
            // Expose-only Gson in ChartViewArtists.
            ChartArtist artist = new Gson().fromJson(intent.getStringExtra("artist"), ChartArtist.class);
            // The title is the main_artists string, then a space, then the country extra.
            toolbar.setTitle(getString(R.string.main_artists) + " " + intent.getStringExtra("country"));
            adapter.setItems(artist.artistViews);
            // A tap on the toolbar scrolls the grid back to the first cell.
            toolbar.setOnClickListener(v -> recyclerView.smoothScrollToPosition(0));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_home, menu);
        return super.onCreateOptionsMenu(menu);
    }
}
