/*
 * Shows one music chart in a vertical list; its videos arrive as JSON in the launching intent, and
 * the "type" and "country" extras pick the model and title. Once the app check passes, the ads
 * load and the parsed list goes to VideoListAdapter. Taps on a video, artist, channel or search
 * query open the matching screen, each first offering adController an interstitial. Only a video
 * tap waits for showInterstitial to return false.
 */
package com.obroro.ndahneo.rasane.apem80jt.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.obroro.ndahneo.rasane.apem80jt.R;
import com.obroro.ndahneo.rasane.apem80jt.adapter.VideoListAdapter;
import com.obroro.ndahneo.rasane.apem80jt.model.ArtistView;
import com.obroro.ndahneo.rasane.apem80jt.model.ChartTrackType;
import com.obroro.ndahneo.rasane.apem80jt.model.ChartVideo;
import com.obroro.ndahneo.rasane.apem80jt.model.Init;
import com.obroro.ndahneo.rasane.apem80jt.model.VideoView;
import com.obroro.ndahneo.rasane.apem80jt.utility.ActivityHelper;
import com.obroro.ndahneo.rasane.apem80jt.utility.Core;

import java.util.List;

public class VideoChartList extends BaseActivity {

	/**
	 * Smoothly scrolls to the first row; wired to toolbar taps.
	 */
	private static void scrollToTop(RecyclerView recyclerView, View view) {
		recyclerView.smoothScrollToPosition(0);
	}

	/**
	 * Builds the artist intent from whichever argument is non-null, checking video first; if both
	 * are null, ChartViewArtists starts with no extras.
	 */
	private void openArtist(VideoView video, ArtistView artist) {
		Intent intent = new Intent(this, ChartViewArtists.class);

		String thumbnail;

		if (video != null) {
			intent.putExtra("title", video.artistName);
			intent.putExtra("artistsId", video.artistId);
			// Video rows carry no artist image, so an empty thumbnail is passed.
			intent.putExtra("thumbnail", "");
		} else if (artist != null) {
			thumbnail = artist.thumbnail.thumbnails.get(0).url;
			if (thumbnail.startsWith("//")) thumbnail = "http:" + thumbnail;
			if (thumbnail.contains("=s88")) {
				thumbnail = thumbnail.split("=s88")[0];
			}
			intent.putExtra("title", artist.name);
			intent.putExtra("artistsId", artist.id);
			intent.putExtra("thumbnail", thumbnail);
		}

		startActivity(intent);
		ActivityHelper.applyTransition(this);
	}

	@Override
	public void onBackPressed() {
		// Back leaves only when showInterstitial returns false.
		boolean showAd = adController.showInterstitial();
		if (!showAd) {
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

		// The anonymous listener below reaches the context and activity through init.
		Init init = new Init(this);
		Gson gson = new Gson();

		LinearLayout adView = findViewById(R.id.adView);
		RecyclerView recyclerView = findViewById(R.id.recyclerView);
		RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
		recyclerView.setLayoutManager(layoutManager);

		VideoListAdapter videoListAdapter = new VideoListAdapter(adController, new VideoListAdapter.VideoListListener() {

			@Override
			public void onVideoClick(VideoView video) {
				boolean showAd = adController.showInterstitial();
				if (!showAd) {
					String id = video.id;
					String encryptedVideoId = video.encryptedVideoId;
					// An encrypted id, when present, replaces the plain id sent to ViewVideo.
					if (encryptedVideoId != null) {
						id = encryptedVideoId;
					}
					Intent intent = new Intent(init.context, ViewVideo.class);
					intent.putExtra("videoId", id);
					startActivity(intent);
					ActivityHelper.applyTransition(init.activity);
				}
			}

			@Override
			public void onSearch(String query) {
				// Unlike onVideoClick, these handlers navigate whatever showInterstitial
				// returns.
				adController.showInterstitial();
				Intent intent = new Intent(init.context, Search.class);
				intent.putExtra("query", query);
				startActivity(intent);
				ActivityHelper.applyTransition(init.activity);
			}

			@Override
			public void onArtistClick(VideoView video) {
				adController.showInterstitial();
				openArtist(video, null);
			}

			@Override
			public void onChannelClick(VideoView video) {
				adController.showInterstitial();
				Intent intent = new Intent(init.context, ViewChannel.class);
				intent.putExtra("channelId", video.channelId);
				intent.putExtra("channelName", video.channelName);
				startActivity(intent);
				ActivityHelper.applyTransition(init.activity);
			}

		});
		recyclerView.setAdapter(videoListAdapter);

		boolean isOnline;
		isOnline = Core.app(this);
		// When the app check fails, no ads load, the list stays empty and the toolbar gets no
		// title or scroll-to-top listener.
		if (!isOnline) {
			ActivityHelper.handleInvalidApp(this);
		} else {
			adController.loadBanner(adView);
			adController.loadInterstitial();

			/* Videos */
			Intent intent = getIntent();
			String data = intent.getStringExtra("videos");
			// A missing type reads as 0. Types 0 and 2 parse ChartVideo and type 1 parses
			// ChartTrackType; any other value leaves the title empty and videos null.
			int type = intent.getIntExtra("type", 0);
			// A missing country is appended to the title as the text "null".
			String country = intent.getStringExtra("country");

			String title = "";
			List<VideoView> videos = null;

			switch (type) {
				case 0:
					title = init.resources.getString(R.string.main_tranding) + " " + country;
					// Each case keeps only the list field of the parsed wrapper.
					videos = gson.fromJson(data, ChartVideo.class).videoViews;
					break;
				case 1:
					title = init.resources.getString(R.string.main_top_song) + " " + country;
					videos = gson.fromJson(data, ChartTrackType.class).trackViews;
					break;
				case 2:
					title = init.resources.getString(R.string.main_top_music) + " " + country;
					videos = gson.fromJson(data, ChartVideo.class).videoViews;
					break;
			}

			toolbar.setTitle(title);
			videoListAdapter.setItems(videos);

			toolbar.setOnClickListener(v -> scrollToTop(recyclerView, v));
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu_home, menu);
		// The inflated items are handled by BaseActivity.onOptionsItemSelected.
		return super.onCreateOptionsMenu(menu);
	}

}
