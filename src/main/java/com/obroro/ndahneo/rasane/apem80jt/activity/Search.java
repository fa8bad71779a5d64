/*
 * A search begins in search(), called from the keyboard's search action, the toolbar search icon
 * or a query extra at start. search() resets the page token, bumps searchCount, clears the adapter
 * and calls fetchVideos, which asks the search endpoint for up to 25 videos. loadDurations then
 * asks the videos endpoint for those ids, copies contentDetails onto the matching snippets and
 * hands the page to the adapter. Both requests go through get, which drops replies from an earlier
 * search, and parse, which turns a failed or unparsable reply into null. isLoading and
 * nextPageToken gate the scroll listener, so scrolling asks for at most one page at a time and
 * none after the last.
 */
package com.obroro.ndahneo.rasane.apem80jt.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.obroro.ndahneo.rasane.apem80jt.R;
import com.obroro.ndahneo.rasane.apem80jt.adapter.RelatedVideoAdapter;
import com.obroro.ndahneo.rasane.apem80jt.model.Init;
import com.obroro.ndahneo.rasane.apem80jt.model.Snippet;
import com.obroro.ndahneo.rasane.apem80jt.model.VideoData;
import com.obroro.ndahneo.rasane.apem80jt.model.YTData;
import com.obroro.ndahneo.rasane.apem80jt.utility.ActivityHelper;
import com.obroro.ndahneo.rasane.apem80jt.utility.Core;
import com.obroro.ndahneo.rasane.apem80jt.utility.LoadingIndicator;
import com.obroro.ndahneo.rasane.apem80jt.utility.RequestHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the videos matching the words in the toolbar's field (filled from the optional `query`
 * extra) as ViewChannel lists a channel's: the search request, then the durations request, and
 * the next page when the list is scrolled to its end.
 */
public class Search extends BaseActivity {

    /**
     * Lets fetchVideos and loadDurations handle a reply and an error in one lambda.
     */
    private interface Answer {
        /** Gets the response, or null after an error. */
        void on(String response);
    }

    /**
     * A plain Gson, so all matching fields of YTData and VideoData are read.
     */
    private final Gson gson = new Gson();
    private Init init;
    private LoadingIndicator loadingIndicator;
    private RelatedVideoAdapter adapter;
    private EditText searchField;
    /**
     * The trimmed words of the current search. Later pages reuse them even if the field has been
     * edited since.
     */
    private String query;
    /** Null once the last page has been asked for. */
    private String nextPageToken;
    /**
     * True from the start of fetchVideos until its page is shown or found empty; the scroll
     * listener asks for nothing while it is set.
     */
    private boolean isLoading = false;
    /** Counts the searches begun; answers to an earlier one are dropped. */
    private int searchCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
        }

        init = new Init(this);
        loadingIndicator = new LoadingIndicator(findViewById(R.id.loading));
        searchField = findViewById(R.id.searchField);

        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new RelatedVideoAdapter(adController, new RelatedVideoAdapter.RelatedVideoListener() {
            @Override
            public void onVideoClick(Snippet video) {
                open(new Intent(init.context, ViewVideo.class).putExtra("videoId", video.videoId));
            }

            @Override
            public void onChannelClick(Snippet video) {
                open(new Intent(init.context, ViewChannel.class)
                        .putExtra("channelId", video.channelId).putExtra("channelName", video.channelTitle));
            }
        });
        recyclerView.setAdapter(adapter);

        if (!Core.app(this)) {
            ActivityHelper.handleInvalidApp(this);
        } else {
            adController.loadBanner(findViewById(R.id.adView));
            adController.loadInterstitial();

            searchField.setOnEditorActionListener((v, actionId, event) -> {
                // Only the keyboard's search action starts a search; returning false for other
                // actions leaves them to the field's default handling.
                if (actionId != EditorInfo.IME_ACTION_SEARCH) return false;
                search();
                return true;
            });
            // As in ViewChannel: the next page is asked for when a scroll stops near the end.
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    // Example: first visible 20 and 6 children give visibleEnd 26; with 27 items,
                    // 26 + 1 >= 27, so the next page is asked for while one item is still below
                    // view.
                    int visibleEnd = layoutManager.findFirstVisibleItemPosition() + layoutManager.getChildCount();
                    if (visibleEnd + 1 >= layoutManager.getItemCount() && nextPageToken != null && !isLoading) {
                        fetchVideos();
                    }
                }
            });

            String extra = getIntent().getStringExtra("query");
            // Only a non-null extra starts a search at once; otherwise the list waits for the
            // user's words.
            if (extra != null) {
                searchField.setText(extra);
                search();
            }
        }
    }

    /**
     * Starts a new search with the field's words; without words it only says so.
     */
    private void search() {
        String words = searchField.getText().toString().trim();
        // Empty words leave the current query, page token and list untouched.
        if (words.isEmpty()) {
            ActivityHelper.showToast(this, getString(R.string.search_empty));
            return;
        }
        query = words;
        // Cleared so the first page of the new search is asked for without a pageToken.
        nextPageToken = null;
        // Bumping the count makes get drop any reply still on its way for the previous search, so
        // old pages cannot land in the new list.
        searchCount++;
        adapter.clear();
        fetchVideos();
    }

    private void fetchVideos() {
        // Without a network nothing happens, and isLoading keeps its value.
        if (!ActivityHelper.isNetworkAvailable(this)) return;
        isLoading = true;
        loadingIndicator.show();
        // Uri.encode escapes the words, so spaces or an ampersand cannot break the URL: "a b" with
        // token "X" ends in "&q=a%20b&pageToken=X".
        String url = init.config.getBaseUrl() + "/youtube/v3/search?part=snippet&maxResults=25&type=video"
                + "&key=" + init.config.getApiKey() + "&q=" + Uri.encode(query)
                + (nextPageToken == null ? "" : "&pageToken=" + nextPageToken);
        // Cleared once the URL is built, so a second scroll event before the reply asks for
        // nothing; it is set again only from a non-empty token in the reply.
        nextPageToken = null;
        get(url, response -> {
            YTData data = parse(response, YTData.class);
            List<Snippet> snippets = new ArrayList<>();
            StringBuilder ids = new StringBuilder();
            // A null reply, from an error or bad JSON, gives no snippets, which ends the load
            // below without touching the list.
            if (data != null && data.items != null) {
                if (data.nextPageToken != null && !data.nextPageToken.isEmpty()) {
                    nextPageToken = data.nextPageToken;
                }
                for (YTData.Item item : data.items) {
                    // Items without a snippet or a video id are skipped, so snippets and ids stay
                    // in step.
                    if (item != null && item.snippet != null && item.id != null && item.id.videoId != null) {
                        // The search reply keeps the id outside the snippet; copying it in lets
                        // loadDurations and the tap callbacks use snippet.videoId.
                        item.snippet.videoId = item.id.videoId;
                        snippets.add(item.snippet);
                        // Builds a comma-separated list: ids a, b and c give "a,b,c".
                        ids.append(ids.length() == 0 ? "" : ",").append(item.id.videoId);
                    }
                }
            }
            // An empty page still clears the loading state, so if a token was kept the next scroll
            // can try again.
            if (snippets.isEmpty()) {
                loadingIndicator.hide();
                isLoading = false;
            } else {
                // The page is shown only after the durations request has answered.
                loadDurations(snippets, ids.toString());
            }
        });
    }

    /**
     * Adds the durations to the page's snippets, then shows the page (without them after an error).
     */
    private void loadDurations(List<Snippet> snippets, String ids) {
        String url = init.config.getBaseUrl() + "/youtube/v3/videos?part=contentDetails&id=" + ids
                + "&key=" + init.config.getApiKey();
        get(url, response -> {
            VideoData data = parse(response, VideoData.class);
            if (data != null && data.items != null) {
                for (VideoData.Item video : data.items) {
                    for (Snippet snippet : snippets) {
                        // Every returned entry is compared with every snippet of the page, at most
                        // 25 by 25 checks; a snippet with no matching entry keeps its
                        // contentDetails as they were.
                        if (video != null && snippet.videoId.equals(video.id)) {
                            snippet.contentDetails = video.contentDetails;
                        }
                    }
                }
            }
            // Runs after a durations error too, since parse then gives null and the loop is
            // skipped.
            loadingIndicator.hide();
            isLoading = false;
            adapter.setItems(snippets);
        });
    }

    private void get(String url, Answer answer) {
        // Captures the count when the request is sent; a reply is passed on only if no newer
        // search has started since.
        int search = searchCount;
        AndroidNetworking.get(url)
                .addHeaders(init.config.getHeaders())
                .setPriority(RequestHelper.priority())
                .doNotCacheResponse()
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        // A dropped reply also leaves isLoading and the loader as the newer search
                        // set them.
                        if (search == searchCount) answer.on(response);
                    }

                    @Override
                    public void onError(ANError anError) {
                        if (search == searchCount) answer.on(null);
                    }
                });
    }

    private <T> T parse(String json, Class<T> type) {
        try {
            // A null json stands for a failed request, and JSON that does not fit the type also
            // becomes null, so callers test for null only.
            return json == null ? null : gson.fromJson(json, type);
        } catch (JsonParseException e) {
            return null;
        }
    }

    private void open(Intent intent) {
        // Used by both list taps: when showInterstitial returns true, nothing opens on this tap.
        if (!adController.showInterstitial()) {
            startActivity(intent);
            ActivityHelper.applyTransition(this);
        }
    }

    @Override
    public void onBackPressed() {
        if (!adController.showInterstitial()) {
            finish();
            ActivityHelper.transitionBack(this);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_home, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Here the search icon searches with the field's words instead of opening another Search.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.search_icon) {
            search();
            return true;
        }
        // Any other item keeps the BaseActivity handling.
        return super.onOptionsItemSelected(item);
    }
}
