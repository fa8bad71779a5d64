/*
 * Base screen for a stored list of videos. A subclass passes a VideoStore list name and a title
 * resource to the constructor, and onCreate reads that list from a new VideoStore into
 * RelatedVideoAdapter. A video tap opens ViewVideo with videoId; a channel tap opens ViewChannel
 * with channelId and channelName. The list is read once, in onCreate, so changes made elsewhere
 * appear only when the screen is created again. Ads, title and items are set only after Core.app
 * passes.
 */
package com.obroro.ndahneo.rasane.apem80jt.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.widget.LinearLayout;

import com.obroro.ndahneo.rasane.apem80jt.R;
import com.obroro.ndahneo.rasane.apem80jt.adapter.RelatedVideoAdapter;
import com.obroro.ndahneo.rasane.apem80jt.data.VideoStore;
import com.obroro.ndahneo.rasane.apem80jt.model.Snippet;
import com.obroro.ndahneo.rasane.apem80jt.utility.ActivityHelper;
import com.obroro.ndahneo.rasane.apem80jt.utility.Core;

/**
 * A stored list of videos (Favorite, History), newest first: a video opens ViewVideo, its channel
 * name ViewChannel.
 */
public abstract class SavedVideoList extends BaseActivity {

    /**
     * Key handed to VideoStore.getSnippets. It is fixed by the subclass constructor, since Android
     * creates activities through the no-argument constructors of Favorite and History.
     */
    private final String list;
    /**
     * A string resource id, passed to Toolbar.setTitle(int).
     */
    private final int title;

    /**
     * list is a VideoStore list name, title the string shown in the toolbar.
     */
    SavedVideoList(String list, int title) {
        this.list = list;
        this.title = title;
    }

    @Override
    public void onBackPressed() {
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
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));

        RelatedVideoAdapter adapter = new RelatedVideoAdapter(adController, new RelatedVideoAdapter.RelatedVideoListener() {
            @Override
            public void onVideoClick(Snippet video) {
                // The video opens only when no interstitial is shown; the channel tap below
                // ignores the result and opens at once.
                if (!adController.showInterstitial()) {
                    Intent intent = new Intent(SavedVideoList.this, ViewVideo.class);
                    intent.putExtra("videoId", video.videoId);
                    startActivity(intent);
                    ActivityHelper.applyTransition(SavedVideoList.this);
                }
            }

            @Override
            public void onChannelClick(Snippet video) {
                adController.showInterstitial();
                Intent intent = new Intent(SavedVideoList.this, ViewChannel.class);
                intent.putExtra("channelId", video.channelId);
                intent.putExtra("channelName", video.channelTitle);
                startActivity(intent);
                ActivityHelper.applyTransition(SavedVideoList.this);
            }
        });
        recyclerView.setAdapter(adapter);

        if (!Core.app(this)) {
            ActivityHelper.handleInvalidApp(this);
        } else {
            adController.loadBanner(adView);
            adController.loadInterstitial();

            toolbar.setTitle(title);
            // A fresh VideoStore is made for this single read, and the adapter gets exactly what
            // getSnippets returns for list, in that order.
            adapter.setItems(new VideoStore(this).getSnippets(list));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_home, menu);
        return super.onCreateOptionsMenu(menu);
    }
}
