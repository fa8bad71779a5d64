/*
 * Shows a home screen of four weekly chart sections (top videos, trending videos, tracks and
 * artists) for one selected country, fetched with one JSON POST and rendered into card-wrapped
 * lists. onCreate wires the views, adapters, navigation drawer and country dialog, then calls
 * loadChart. loadChart hides and clears every section, posts the request and hands the parsed
 * Chart to renderChart, which reveals only the sections present in the response. The country field
 * is shared state: the country dialog, swipe-to-refresh and loadChart read or replace it, and
 * every chart intent carries its name. Most navigation first asks adController for an
 * interstitial, and some paths open the next screen only when no ad was shown.
 */
package com.obroro.ndahneo.rasane.apem80jt.activity;

import android.content.Intent;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.obroro.ndahneo.rasane.apem80jt.R;
import com.obroro.ndahneo.rasane.apem80jt.adapter.ArtistListAdapter;
import com.obroro.ndahneo.rasane.apem80jt.adapter.VideoListAdapter;
import com.obroro.ndahneo.rasane.apem80jt.data.CountryRepository;
import com.obroro.ndahneo.rasane.apem80jt.dialog.ChartUpdater;
import com.obroro.ndahneo.rasane.apem80jt.dialog.CountryDialog;
import com.obroro.ndahneo.rasane.apem80jt.model.ArtistView;
import com.obroro.ndahneo.rasane.apem80jt.model.Chart;
import com.obroro.ndahneo.rasane.apem80jt.model.ChartArtist;
import com.obroro.ndahneo.rasane.apem80jt.model.ChartTrackType;
import com.obroro.ndahneo.rasane.apem80jt.model.ChartVideo;
import com.obroro.ndahneo.rasane.apem80jt.model.Init;
import com.obroro.ndahneo.rasane.apem80jt.model.LAUNCHEDCHARTCOUNTRY;
import com.obroro.ndahneo.rasane.apem80jt.model.VideoView;
import com.obroro.ndahneo.rasane.apem80jt.model.post.PostChart;
import com.obroro.ndahneo.rasane.apem80jt.utility.ActivityHelper;
import com.obroro.ndahneo.rasane.apem80jt.utility.Core;
import com.obroro.ndahneo.rasane.apem80jt.utility.LoadingIndicator;

import java.util.List;

public class MainPage extends BaseActivity  {

    /**
     * Holds the context, activity, resources and config used throughout; config.isLimited()
     * switches the screen between the full feature set and a reduced one that never loads charts.
     */
    private Init appContext;
    private DrawerLayout drawer;
    private LoadingIndicator loader;
    /**
     * Currently selected chart country. Its name becomes the toolbar title and the country extra
     * of every chart intent, and its gl code goes into the request. It is replaced only when
     * onCountryChanged sees a different name.
     */
    private LAUNCHEDCHARTCOUNTRY country;

    private CountryDialog countryDialog;
    private Toolbar toolbar;
    private NestedScrollView scrollView;
    private Gson gson;
    private CardView topCard;
    private RecyclerView topRecycler;
    private VideoListAdapter topAdapter;

    private CardView trendingCard;
    private RecyclerView trendingRecycler;
    private VideoListAdapter trendingAdapter;

    private CardView trackCard;
    private RecyclerView trackRecycler;
    private VideoListAdapter trackAdapter;

    private CardView artistCard;
    private RecyclerView artistRecycler;
    private ArtistListAdapter artistAdapter;
    private LinearLayout topLayout;
    /**
     * Pull-to-refresh runs loadChart; the spinner is switched off as soon as a load starts rather
     * than when the response arrives, and the loader image covers the wait.
     */
    private SwipeRefreshLayout swipeRefresh;

    /**
     * Bound to toolbar taps, so tapping the toolbar jumps the nested scroll view back to its top.
     */
    private void scrollToTop(View view) {
        scrollView.scrollTo(0, 0);
    }

    /**
     * Artist grid tap: requests an interstitial and then opens the artist page whatever the ad
     * result, passing the artist with no track.
     */
    private void onArtistClick(ArtistView artist) {
        adController.showInterstitial();
        openChartArtists(null, artist);
    }

    /**
     * Walks the parsed chart down a fixed path, taking only the first section, its first content
     * and that content's analytics renderer, and stops silently at any null or empty level. From
     * the music content it fills artists, tracks and videos independently, so one missing kind
     * does not block the others. Each filled section is made visible, given a capped list and a
     * card click handler that opens the full chart with the whole, uncapped section object.
     */
    private void  renderChart(Chart data){
        Chart.Contents contents = data.contents;
        if (contents.sectionListRenderer != null) {
            Chart.SectionListRenderer section = contents.sectionListRenderer;
            if (section.contents != null && section.contents.size() > 0) {
                Chart.Content content = section.contents.get(0);
                if (content != null && content.musicAnalyticsSectionRenderer != null) {
                    Chart.MusicAnalyticsSectionRenderer analytic = content.musicAnalyticsSectionRenderer;
                    if (analytic.content != null) {
                        Chart.MusicContent musicContent  = analytic.content;
                        if (musicContent.artists != null && musicContent.artists.size() > 0) {
                            ChartArtist artist = musicContent.artists.get(0);
                            if (artist != null) {
                                List<ArtistView> artists = artist.artistViews;
                                // The grid shows at most nine artists: with 12 artists, subList(0,
                                // 9) keeps indices 0 to 8 as a view over the original list, while
                                // the card click still serializes all 12 through the ChartArtist.
                                if (artists.size() > 0) {
                                    List<ArtistView> artistList = artists;
                                    if (artists.size() > 9) {
                                        artistList = artists.subList(0, 9);
                                    }

                                    artistCard.setVisibility(View.VISIBLE);
                                    artistRecycler.setVisibility(View.VISIBLE);
                                    artistAdapter.setItems(artistList);

                                    // The handler captures this ChartArtist, so each reload
                                    // replaces it with the newly rendered one.
                                    artistCard.setOnClickListener(view -> {
                                        openArtistChart(artist, view);
                                    });
                                }
                            }
                        }
                        // Only the first track-type entry is used, and its rows are capped at five
                        // like the video sections; with 7 tracks the list shows indices 0 to 4.
                        if (musicContent.trackTypes != null && musicContent.trackTypes.size() > 0) {
                            ChartTrackType track = musicContent.trackTypes.get(0);
                            if (track != null) {
                                List<VideoView> videos = track.trackViews;

                                trackCard.setVisibility(View.VISIBLE);
                                trackRecycler.setVisibility(View.VISIBLE);
                                List<VideoView> videoList = videos;
                                if (videos.size() > 5) {
                                    videoList = videos.subList(0, 5);
                                }
                                trackAdapter.setItems(videoList);

                                trackCard.setOnClickListener(view -> {
                                    openTrackChart(track, view);
                                });
                            }
                        }
                        if (musicContent.videos != null && musicContent.videos.size() > 0) {
                            // Every video entry is checked and its listType decides which section
                            // it fills. An entry with any other listType is ignored, and a later
                            // entry of the same type overwrites an earlier one's rows and click
                            // handler.
                            for (ChartVideo video : musicContent.videos) {
                                if (video != null) {
                                    if (video.listType.equals("TOP_VIEWS_CHART")) {
                                        topCard.setVisibility(View.VISIBLE);
                                        topRecycler.setVisibility(View.VISIBLE);
                                        List<VideoView> videoList = video.videoViews;
                                        if (video.videoViews.size() > 5) {
                                            videoList = video.videoViews.subList(0, 5);
                                        }
                                        topAdapter.setItems(videoList);

                                        topCard.setOnClickListener(view -> {
                                            openTopVideos(video, view);
                                        });
                                    }
                                    if (video.listType.equals("TRENDING_CHART")) {
                                        trendingCard.setVisibility(View.VISIBLE);
                                        trendingRecycler.setVisibility(View.VISIBLE);
                                        List<VideoView> videoList = video.videoViews;
                                        if (video.videoViews.size() > 5) {
                                            videoList = video.videoViews.subList(0, 5);
                                        }
                                        trendingAdapter.setItems(videoList);

                                        trendingCard.setOnClickListener(view -> {
                                            openVideoChart(video, view);
                                        });
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Opens the artists chart list only when showInterstitial reports that no ad was displayed, so
     * a tap that brings up an ad stays on this screen. The whole ChartArtist goes into the artist
     * extra as JSON.
     */
    private void openArtistChart(ChartArtist artist, View view) {
        boolean adDisplayed = adController.showInterstitial();
        if (adDisplayed == false) {
            Intent intent = new Intent(appContext.context, ArtistsList.class);
            intent.putExtra("artist", gson.toJson(artist));
            intent.putExtra("country", country.name);

            startActivity(intent);
            ActivityHelper.applyTransition(appContext.activity);
        }
    }

    /**
     * Sends the track chart as JSON with type 1; openVideoChart sends type 0 and openTopVideos
     * type 2 with the same extra keys. This path starts the activity whether or not an ad was
     * shown.
     */
    private void openTrackChart(ChartTrackType track, View view) {
        adController.showInterstitial();
        Intent intent = new Intent(appContext.context, VideoChartList.class);
        intent.putExtra("videos", gson.toJson(track));
        intent.putExtra("type", 1);
        intent.putExtra("country", country.name);

        startActivity(intent);
        ActivityHelper.applyTransition(appContext.activity);
    }

    /**
     * Trending card target: the matching ChartVideo is serialized whole, not the five rows shown
     * on this screen.
     */
    private void openVideoChart(ChartVideo video, View view) {
        adController.showInterstitial();
        Intent intent = new Intent(appContext.context, VideoChartList.class);
        intent.putExtra("videos", gson.toJson(video));
        intent.putExtra("type", 0);
        intent.putExtra("country", country.name);

        startActivity(intent);
        ActivityHelper.applyTransition(appContext.activity);
    }

    /**
     * Called back by the country dialog. Picking the country already shown does nothing, so no
     * reload happens; otherwise the new country replaces the field, retitles the toolbar and
     * triggers loadChart. Countries are compared by name only.
     */
    private void onCountryChanged(LAUNCHEDCHARTCOUNTRY data) {
        if (!country.name.equals(data.name)) {
            country = data;
            toolbar.setTitle(country.name);
            loadChart();
        }
    }

    /**
     * Builds the artist page intent from exactly one source: a video row's artist, which has no
     * thumbnail and sends an empty string, or an artist grid item. A non-null track wins; if both
     * are null the intent carries no extras.
     */
    private void openChartArtists(VideoView track, ArtistView artist) {
        Intent intent = new Intent(this, ChartViewArtists.class);
        if (track != null) {
            intent.putExtra("title", track.artistName);
            intent.putExtra("artistsId", track.artistId);
            intent.putExtra("thumbnail", "");
        } else if (artist != null) {
            // Uses the first thumbnail. A value starting with "//" gets an "http:" prefix, and
            // everything from the first "=s88" on is dropped: splitting "p=s88-c" gives "p" and
            // "-c", and only "p" is kept.
            String thumbnail = artist.thumbnail.thumbnails.get(0).url;
            if (thumbnail.startsWith("//")) {
                thumbnail = "http:" + thumbnail;
            }
            if (thumbnail.contains("=s88")) {
                String[] splitThumbnail = thumbnail.split("=s88");
                thumbnail = splitThumbnail[0];
            }

            intent.putExtra("title", artist.name);
            intent.putExtra("artistsId", artist.id);
            intent.putExtra("thumbnail", thumbnail);
        }

        startActivity(intent);
        ActivityHelper.applyTransition(this);
    }

    /**
     * Drawer item ids are the loop indexes assigned in onCreate, so each case number is a position
     * in the title array of the current mode. In full mode position 1 opens the add-URL screen and
     * 4 goes to the store page; the limited menu has no add-URL entry, so favorites, history and
     * the store shift down by one. The store case leaves intent null, so only the ad attempt or
     * the store page happens there.
     */
    private boolean onDrawerItemSelected(MenuItem menu) {
        int id = menu.getItemId();
        Intent intent = null;
        boolean isLimited = appContext.config.isLimited();
        if (isLimited == false) {
            switch (id) {
                case 0 : {
                    intent = new Intent(appContext.context, LocalVideo.class);
                    break;
                }
                case 1 : {
                    intent = new Intent(appContext.context, AddUrl.class);
                    break;
                }
                case 2 : {
                    intent = new Intent(appContext.context, Favorite.class);
                    break;
                }
                case 3 : {
                    intent = new Intent(appContext.context, History.class);
                    break;
                }
                case 4 : {
                    boolean adDisplayed = adController.showInterstitial();
                    if (adDisplayed == false) {
                        ActivityHelper.openStorePage(appContext.activity);
                    }
                }
            }
        } else {
            switch (id) {
                case 0 : {
                    intent = new Intent(appContext.context, LocalVideo.class);
                    break;
                }
                case 1 : {
                    intent = new Intent(appContext.context, Favorite.class);
                    break;
                }
                case 2 : {
                    intent = new Intent(appContext.context, History.class);
                    break;
                }
                case 3 : {
                    boolean adDisplayed = adController.showInterstitial();
                    if (adDisplayed == false) {
                        ActivityHelper.openStorePage(appContext.activity);
                    }
                }
            }
        }

        // Screen-opening items request an interstitial but start the activity regardless of its
        // result. The drawer is then closed and true returned for every item, marking it as
        // handled.
        if (intent != null) {
            adController.showInterstitial();

            startActivity(intent);
            ActivityHelper.applyTransition(appContext.activity);
        }

        drawer.closeDrawers();
        return true;
    }

    /**
     * Top-views card target, serialized whole with type 2.
     */
    private void openTopVideos(ChartVideo video, View view) {
        adController.showInterstitial();
        Intent intent = new Intent(appContext.context, VideoChartList.class);
        intent.putExtra("videos", gson.toJson(video));
        intent.putExtra("type", 2);
        intent.putExtra("country", country.name);

        startActivity(intent);
        ActivityHelper.applyTransition(appContext.activity);
    }

    /**
     * Reloads the four sections for the current country. In limited mode, or when no network is
     * available, it returns after stopping the refresh spinner and leaves whatever is on screen
     * untouched.
     */
    private void loadChart() {
        topLayout.requestFocus();
        swipeRefresh.setRefreshing(false);
        boolean isLimited = appContext.config.isLimited();
        if (isLimited) {
            return;
        }

        boolean isConnected = ActivityHelper.isNetworkAvailable(this);
        if (isConnected) {

            // Every section is hidden and emptied before the request, so a section missing from
            // the new response does not keep the previous country's rows.
            topCard.setVisibility(View.GONE);
            topRecycler.setVisibility(View.GONE);
            topAdapter.clear();

            trackCard.setVisibility(View.GONE);
            trackRecycler.setVisibility(View.GONE);
            trackAdapter.clear();

            trendingCard.setVisibility(View.GONE);
            trendingRecycler.setVisibility(View.GONE);
            trendingAdapter.clear();

            artistCard.setVisibility(View.GONE);
            artistRecycler.setVisibility(View.GONE);
            artistAdapter.clear();

            loader.show();

            String name = country.name;
            // The parameter is computed before gl is changed: a country whose gl is "FR" yields
            // "weekly:0:0:fr", while Global yields "weekly:0:0" with no suffix.
            String param =  !name.equals("Global") ? "weekly:0:0:" + country.gl.toLowerCase(): "weekly:0:0";
            // the global chart is requested with the configured default country code
            if (name.equals("Global")) {
                country.gl = appContext.config.getDefaultCountry();
            }

            // The chart id is embedded in the query string below, so it is URI-encoded and its
            // colons are sent as escapes.
            String encodedParam = Uri.encode(param);
            PostChart postData = new PostChart();
            // The client block is filled from config; gl is read after the Global substitution
            // above, so Global requests carry the default country's code.
            postData.context.client.clientName = appContext.config.getClientName();
            postData.context.client.clientVersion = appContext.config.getClientVersion();
            postData.context.client.theme = appContext.config.getClientTheme();
            postData.context.client.gl = country.gl;
            postData.query = "chart_params_type=WEEK&perspective=CHART&flags=viral_video_chart&selected_chart=TRACKS&chart_params_id=" + encodedParam;

            String json =  gson.toJson(postData);

            // Posts the JSON body to the configured base URL plus chart path, with the config's
            // headers, a fixed Referer and no response caching, so every refresh goes to the
            // network. Both callbacks hide the loader.
            AndroidNetworking.post(appContext.config.getBaseUrl() + appContext.config.getChartPath())
                    .addStringBody(json)
                    .addHeaders(appContext.config.getHeaders())
                    .addHeaders("Referer", "https://charts.youtube.com/")
                    .setContentType("application/json; charset=utf-8;")
                    .doNotCacheResponse()
                    .build()
                    .getAsString(
                            new StringRequestListener() {
                                @Override
                                public void onResponse(String response) {
                                    // The loader is hidden first so it disappears on every
                                    // response. Parse or render exceptions are only printed,
                                    // leaving whatever renderChart had revealed before the
                                    // failure.
                                    loader.hide();
                                    try {
                                        if (response != null) {
                                            // A null result or missing contents skips rendering,
                                            // so the sections stay hidden from the reset.
                                            Chart data = gson.fromJson(response, Chart.class);
                                            if (data != null && data.contents != null ) {
                                                renderChart(data);
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onError(ANError anError) {
                                    // On a network error the loader goes away while the sections
                                    // remain hidden and empty from the earlier reset.
                                    loader.hide();
                                }
                            }
                    );
        }
    }

    private void showCountryDialog() {
        countryDialog.show();
    }

    /**
     * Back presses toggle the drawer instead of leaving the screen: an open drawer is closed, a
     * closed one is opened, and the superclass handler is not called.
     */
    @Override
    public void onBackPressed() {
        if (drawer.isDrawerOpen(GravityCompat.START)) {
           drawer.closeDrawers();
        } else {
            drawer.openDrawer(GravityCompat.START);
        }
    }

    /**
     * Sets up views and adapters first, then checks Core.app. When it returns false the store page
     * opens and setup stops, so ads, the drawer menu, the country dialog, the first load and the
     * refresh listener are not set up. Otherwise the chart is loaded once here and again on each
     * swipe refresh or country change.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_page);

        appContext = new Init(this);
        CountryRepository countryRepo = new CountryRepository(this);

        gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        NavigationView navigationView = findViewById(R.id.navigationView);
        drawer = findViewById(R.id.drawerLayout);
        LinearLayout adLayout = findViewById(R.id.adView);
        ImageView loadView = findViewById(R.id.loading);
        loader = new LoadingIndicator(loadView);
        // The starting country comes from the configured default code; its name titles the toolbar
        // only in full mode.
        country =  countryRepo.getCountry(appContext.config.getDefaultCountry());
        if (!appContext.config.isLimited()) {
            toolbar.setTitle(country.name);
        }
        scrollView = findViewById(R.id.nestedScroll);
        topLayout = findViewById(R.id.layoutTop);
        //region Init Trending
        trendingCard = findViewById(R.id.cardViewTrending);
        trendingRecycler = findViewById(R.id.recyclerViewTranding);

        // Each list lays out vertically with nested scrolling off, so the outer NestedScrollView
        // does all the scrolling.
        LinearLayoutManager trendingManager =  new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        trendingRecycler.setLayoutManager(trendingManager);
        trendingRecycler.setNestedScrollingEnabled(false);

        // All three video adapters get identical listeners. A video tap opens the player only when
        // no ad was shown, preferring encryptedVideoId over id when it is present; artist, channel
        // and search taps request an ad and then navigate regardless.
        trendingAdapter = new VideoListAdapter(adController, new VideoListAdapter.VideoListListener() {
            @Override
            public void onVideoClick(VideoView video) {
                boolean adDisplayed = adController.showInterstitial();

                if (adDisplayed == false) {
                    String videoId = video.id;
                    if (video.encryptedVideoId != null) {
                        videoId = video.encryptedVideoId;
                    }

                    Intent intent = new Intent(appContext.context, ViewVideo.class);
                    intent.putExtra("videoId", videoId);

                    startActivity(intent);
                    ActivityHelper.applyTransition(appContext.activity);
                }
            }

            @Override
            public void onArtistClick(VideoView video) {
                adController.showInterstitial();
                openChartArtists(video, null);
            }

            @Override
            public void onChannelClick(VideoView video) {
                adController.showInterstitial();
                Intent intent = new Intent(appContext.context, ViewChannel.class);
                intent.putExtra("channelId", video.channelId);
                intent.putExtra("channelName", video.channelName);

                startActivity(intent);
                ActivityHelper.applyTransition(appContext.activity);
            }

            @Override
            public void onSearch(String query) {
                adController.showInterstitial();

                Intent intent = new Intent(appContext.context, Search.class);
                intent.putExtra("query", query);

                startActivity(intent);
                ActivityHelper.applyTransition(appContext.activity);
            }
        });

        trendingRecycler.setAdapter(trendingAdapter);
        //endregion

        //region Init Track
        trackCard = findViewById(R.id.cardViewTrack);
        trackRecycler = findViewById(R.id.recyclerViewTrack);

        LinearLayoutManager trackManager =  new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        trackRecycler.setLayoutManager(trackManager);
        trackRecycler.setNestedScrollingEnabled(false);

        trackAdapter = new VideoListAdapter(adController, new VideoListAdapter.VideoListListener() {
            @Override
            public void onVideoClick(VideoView video) {
                boolean adDisplayed = adController.showInterstitial();
                if (adDisplayed == false) {
                    String videoId = video.id;
                    if (video.encryptedVideoId != null) {
                        videoId = video.encryptedVideoId;
                    }

                    Intent intent = new Intent(appContext.context, ViewVideo.class);
                    intent.putExtra("videoId", videoId);

                    startActivity(intent);
                    ActivityHelper.applyTransition(appContext.activity);
                }
            }

            @Override
            public void onArtistClick(VideoView video) {
                adController.showInterstitial();
                openChartArtists(video, null);
            }

            @Override
            public void onChannelClick(VideoView video) {
                adController.showInterstitial();

                Intent intent = new Intent(appContext.context, ViewChannel.class);
                intent.putExtra("channelId", video.channelId);
                intent.putExtra("channelName", video.channelName);

                startActivity(intent);
                ActivityHelper.applyTransition(appContext.activity);
            }

            @Override
            public void onSearch(String query) {
                adController.showInterstitial();

                Intent intent = new Intent(appContext.context, Search.class);
                intent.putExtra("query", query);

                startActivity(intent);
                ActivityHelper.applyTransition(appContext.activity);
            }
        });

        trackRecycler.setAdapter(trackAdapter);
        //endregion

        //region Init Top

        topCard = findViewById(R.id.cardViewTop);
        topRecycler = findViewById(R.id.recyclerViewTop);

        LinearLayoutManager topManager =  new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        topRecycler.setLayoutManager(topManager);
        topRecycler.setNestedScrollingEnabled(false);

        topAdapter = new VideoListAdapter(adController, new VideoListAdapter.VideoListListener() {
            @Override
            public void onVideoClick(VideoView video) {
                boolean adDisplayed = adController.showInterstitial();
                if (adDisplayed == false) {
                    String videoId = video.id;
                    if (video.encryptedVideoId != null) {
                        videoId = video.encryptedVideoId;
                    }

                    Intent intent = new Intent(appContext.context, ViewVideo.class);
                    intent.putExtra("videoId", videoId);

                    startActivity(intent);
                    ActivityHelper.applyTransition(appContext.activity);
                }
            }

            @Override
            public void onArtistClick(VideoView video) {
                adController.showInterstitial();
                openChartArtists(video, null);
            }

            @Override
            public void onChannelClick(VideoView video) {
                adController.showInterstitial();

                Intent intent = new Intent(appContext.context, ViewChannel.class);
                intent.putExtra("channelId", video.channelId);
                intent.putExtra("channelName", video.channelName);

                startActivity(intent);
                ActivityHelper.applyTransition(appContext.activity);
            }

            @Override
            public void onSearch(String query) {
                adController.showInterstitial();

                Intent intent = new Intent(appContext.context, Search.class);
                intent.putExtra("query", query);

                startActivity(intent);
                ActivityHelper.applyTransition(appContext.activity);
            }
        });

        topRecycler.setAdapter(topAdapter);
        //endregion

        //region Init Artist
        artistCard = findViewById(R.id.cardViewArtis);
        artistRecycler = findViewById(R.id.recyclerViewArtist);

        // Artists fill a three-column staggered vertical grid, so the nine-item cap in renderChart
        // gives up to three rows of three.
        StaggeredGridLayoutManager artistManager =  new StaggeredGridLayoutManager(3, LinearLayoutManager.VERTICAL);
        artistRecycler.setLayoutManager(artistManager);
        artistRecycler.setNestedScrollingEnabled(false);

        artistAdapter = new ArtistListAdapter(artist -> {
            onArtistClick(artist);
                });

        artistRecycler.setAdapter(artistAdapter);
        //endregion

        swipeRefresh = findViewById(R.id.swipeRefreshLayout);
        boolean app = Core.app(this);
        if (!app) {
            ActivityHelper.openStorePage(this);
            return;
        } else {
            adController.loadBanner(adLayout);
            adController.loadInterstitial();

            Menu menu = navigationView.getMenu();
            String[] titles;
            TypedArray icons;
            boolean isLimited = appContext.config.isLimited();
            if (!isLimited) {
                // Full mode uses the feature title and icon arrays. Title i is paired with icon i,
                // and getResourceId falls back to -1 when an icon entry is missing.
                titles = appContext.resources.getStringArray(R.array.menu_title_features);
                icons = appContext.resources.obtainTypedArray(R.array.menu_icon_features);
            } else {
                titles = appContext.resources.getStringArray(R.array.menu_title);
                icons = appContext.resources.obtainTypedArray(R.array.menu_icon);
            }

            for (int i =0; i < titles.length; i++) {
                // The item id is i, which is exactly what onDrawerItemSelected switches on.
                MenuItem menuItem = menu.add(0, i, i, titles[i]);
                menuItem.setIcon(icons.getResourceId(i, -1));
            }
            // The TypedArray is recycled once every icon id has been read, as the framework
            // requires.
            icons.recycle();

            // The toggle ties the drawer to the toolbar's navigation button; syncState below
            // matches its icon to the drawer's current state.
            ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.open_drawer, R.string.close_drawer) {
                 @Override
                public void onDrawerOpened(View view) {
                    super.onDrawerOpened(view);
                }

                @Override
                public void onDrawerClosed(View view) {
                    super.onDrawerClosed(view);
                }
            };

            toggle.syncState();
            navigationView.setNavigationItemSelectedListener(item -> {
                return onDrawerItemSelected(item);
            });

            // The dialog receives the full country list and reports the chosen country to
            // onCountryChanged.
            countryDialog = new CountryDialog(this, countryRepo.getCountries(), adController, selected -> {
                onCountryChanged(selected);
            });

            // The first load runs before the refresh listener is attached; later loads come from
            // swipe refresh or onCountryChanged.
            loadChart();
            toolbar.setOnClickListener(view -> {
                scrollToTop(view);
            });

            swipeRefresh.setOnRefreshListener(() -> {
                loadChart();
            });

            if (!isLimited) {
                // ChartUpdater is created only in full mode, and no reference to it is kept here.
                new ChartUpdater(this);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        boolean isLimited = appContext.config.isLimited();
        // The options menu, which holds the country action, is inflated only in full mode, so
        // limited mode offers no way to open the country dialog.
        if (!isLimited) {
            inflater.inflate(R.menu.menu_main, menu);
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The country action shows the dialog created in onCreate; its selection comes back
        // through onCountryChanged.
        if (id == R.id.country) {
            showCountryDialog();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

}
