/*
 * Builds an artist screen. The toolbar shows the title extra, loadVideos posts a weekly artist
 * chart query for artistsId and fills VideoListAdapter from the reply, and loadPicture fetches the
 * thumbnail extra into the header image. Both requests start together after Core.app passes, and
 * each touches only its own view when it answers. List taps lead to ViewVideo, another
 * ChartViewArtists, ViewChannel or Search, all started through start so that every move gets the
 * same transition. All fields are set in onCreate before any request goes out.
 */
package com.obroro.ndahneo.rasane.apem80jt.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.BitmapRequestListener;
import com.androidnetworking.interfaces.StringRequestListener;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.obroro.ndahneo.rasane.apem80jt.R;
import com.obroro.ndahneo.rasane.apem80jt.adapter.VideoListAdapter;
import com.obroro.ndahneo.rasane.apem80jt.model.Chart;
import com.obroro.ndahneo.rasane.apem80jt.model.Init;
import com.obroro.ndahneo.rasane.apem80jt.model.VideoView;
import com.obroro.ndahneo.rasane.apem80jt.model.post.PostChart;
import com.obroro.ndahneo.rasane.apem80jt.utility.ActivityHelper;
import com.obroro.ndahneo.rasane.apem80jt.utility.Core;
import com.obroro.ndahneo.rasane.apem80jt.utility.LoadingIndicator;

/**
 * An artist's videos from the chart server, for the {@code title} (the artist's name) and
 * {@code artistsId} extras, below the artist's picture from the {@code thumbnail} extra.
 */
public class ChartViewArtists extends BaseActivity {

    /**
     * Supplies every request's client fields, base URL, chart path and headers, and the context
     * used to build intents.
     */
    private Init init;
    /**
     * Built with excludeFieldsWithoutExposeAnnotation, so only Expose-marked fields of PostChart
     * are written and only Expose-marked fields of Chart are read.
     */
    private Gson gson;
    /**
     * Shown just before the post and hidden on both response and error.
     */
    private LoadingIndicator loader;
    private VideoListAdapter adapter;
    private ImageView picture;

    /**
     * Shared by every list callback, so each screen opened from here gets the same forward
     * transition.
     */
    private void start(Intent intent) {
        startActivity(intent);
        ActivityHelper.applyTransition(this);
    }

    /**
     * Posts the artist chart query the way MainPage posts the weekly chart, for the default country.
     */
    private void loadVideos(String artistId) {
        // Without a network no request is made and the loader never appears, so the list stays
        // empty with no message.
        if (!ActivityHelper.isNetworkAvailable(this)) {
            return;
        }
        loader.show();
        PostChart postData = new PostChart();
        postData.context.client.clientName = init.config.getClientName();
        postData.context.client.clientVersion = init.config.getClientVersion();
        postData.context.client.theme = init.config.getClientTheme();
        // gl always comes from the config's default country; no country extra is read on this
        // screen.
        postData.context.client.gl = init.config.getDefaultCountry();
        // Example: artistId "abc" ends the query with "artist_params_id=abc"; a null artistId is
        // concatenated as the text "null".
        postData.query = "perspective=ARTIST&chart_params_type=WEEK&artist_params_id=" + artistId;

        // The body is the JSON of PostChart, sent with the config headers, a Referer of the charts
        // site and no response caching, so every open asks the server again.
        AndroidNetworking.post(init.config.getBaseUrl() + init.config.getChartPath())
                .addStringBody(gson.toJson(postData))
                .addHeaders(init.config.getHeaders())
                .addHeaders("Referer", "https://charts.youtube.com/")
                .setContentType("application/json; charset=utf-8;")
                .doNotCacheResponse()
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        // Hidden before parsing, so a reply that fails to parse cannot leave the
                        // loader showing.
                        loader.hide();
                        // The videos are the first list of the first section; a missing level
                        // leaves the list empty.
                        try {
                            Chart data = gson.fromJson(response, Chart.class);
                            // The chain takes the first section and its first videos entry; any
                            // exception, including bad JSON or a missing index, is caught below
                            // before setItems is reached.
                            adapter.setItems(data.contents.sectionListRenderer.contents.get(0)
                                    .musicAnalyticsSectionRenderer.content.videos.get(0).videoViews);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        // An error only clears the loader; nothing is retried.
                        loader.hide();
                    }
                });
    }

    /**
     * Shows the artist's picture above the list; without one, or when the fetch fails, it stays gone.
     */
    private void loadPicture(String url) {
        // ArtistsList passes a cleaned URL, while onArtistClick below passes "", which this check
        // turns into no request at all.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        AndroidNetworking.get(url)
                .build()
                .getAsBitmap(new BitmapRequestListener() {
                    @Override
                    public void onResponse(Bitmap response) {
                        // Only a bitmap that arrives makes the image visible.
                        picture.setImageBitmap(response);
                        picture.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onError(ANError anError) {
                    }
                });
    }

    @Override
    public void onBackPressed() {
        // A back press that shows an interstitial leaves this screen open.
        if (!adController.showInterstitial()) {
            finish();
            ActivityHelper.transitionBack(this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chart_view_artists);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }

        init = new Init(this);
        gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
        LinearLayout adView = findViewById(R.id.adView);
        loader = new LoadingIndicator(findViewById(R.id.loading));
        picture = findViewById(R.id.picture);

        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        adapter = new VideoListAdapter(adController, new VideoListAdapter.VideoListListener() {
            @Override
            public void onVideoClick(VideoView video) {
                // Only the video tap waits on the interstitial result; when one is shown, the
                // video is not opened on this tap.
                if (!adController.showInterstitial()) {
                    Intent intent = new Intent(init.context, ViewVideo.class);
                    // Prefers encryptedVideoId and falls back to id only when it is null.
                    intent.putExtra("videoId", video.encryptedVideoId != null ? video.encryptedVideoId : video.id);
                    start(intent);
                }
            }

            @Override
            public void onArtistClick(VideoView video) {
                // The result is ignored, so the next screen opens even while an interstitial
                // shows; the channel and search taps below do the same.
                adController.showInterstitial();
                Intent intent = new Intent(init.context, ChartViewArtists.class);
                intent.putExtra("title", video.artistName);
                intent.putExtra("artistsId", video.artistId);
                // An empty thumbnail makes loadPicture in the new screen return without making a
                // request.
                intent.putExtra("thumbnail", "");
                start(intent);
            }

            @Override
            public void onChannelClick(VideoView video) {
                adController.showInterstitial();
                Intent intent = new Intent(init.context, ViewChannel.class);
                intent.putExtra("channelId", video.channelId);
                intent.putExtra("channelName", video.channelName);
                start(intent);
            }

            @Override
            public void onSearch(String query) {
                adController.showInterstitial();
                Intent intent = new Intent(init.context, Search.class);
                intent.putExtra("query", query);
                start(intent);
            }
        });
        recyclerView.setAdapter(adapter);

        if (!Core.app(this)) {
            ActivityHelper.handleInvalidApp(this);
        } else {
            adController.loadBanner(adView);
            adController.loadInterstitial();

            toolbar.setTitle(getIntent().getStringExtra("title"));
            // The video request and the picture request are independent, so either may answer
            // first.
            loadVideos(getIntent().getStringExtra("artistsId"));
            loadPicture(getIntent().getStringExtra("thumbnail"));
            // A tap on the toolbar scrolls the list back to the top.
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
