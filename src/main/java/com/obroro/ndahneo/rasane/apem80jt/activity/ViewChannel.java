/*
 * Lists one channel's videos from the YouTube Data API, 25 at a time, using two requests per page.
 * A search request yields snippets and their ids, then a videos request for those ids fills in
 * contentDetails before the snippets go to RelatedVideoAdapter. The fields nextPageToken,
 * hasNextPage and isLoading carry paging state between these callbacks, the scroll listener and
 * the swipe refresh. Scrolling near the end fetches the next page while a token is held and no
 * search is in flight; a refresh drops the token, so the first page replaces the list.
 */
package com.obroro.ndahneo.rasane.apem80jt.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.google.gson.Gson;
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

public class ViewChannel extends BaseActivity {

	/**
	 * Set only by a response carrying a non-empty nextPageToken; every response and error clears
	 * it first.
	 */
	private boolean hasNextPage = false;
	/**
	 * True only while a search request is in flight; the follow-up details request does not set
	 * it.
	 */
	private boolean isLoading = false;
	private Gson gson;
	private LoadingIndicator loadingIndicator;
	private SwipeRefreshLayout swipeRefresh;
	private String channelId;
	private String channelName;
	private Init init;
	private RelatedVideoAdapter adapter;
	/**
	 * Null means the next fetch asks for the first page; a fetch consumes the token as soon as it
	 * builds the URL.
	 */
	private String nextPageToken = null;

	private static void scrollToTop(RecyclerView recyclerView, View view) {
		recyclerView.smoothScrollToPosition(0);
	}

	/**
	 * snippets and videoIds are parallel lists, with videoIds.get(i) naming snippets.get(i), and
	 * idList holds the same ids joined by commas. On success, failure or a parse error the
	 * snippets still reach the adapter, just without contentDetails where none arrived.
	 */
	private void loadVideoDetails(List<Snippet> snippets, List<String> videoIds, String idList) {
		loadingIndicator.show();

		StringBuilder url = new StringBuilder();
		url.append(init.config.getBaseUrl());
		// Only the contentDetails part is requested, for all ids in one call, e.g. &id=a1,b2,c3.
		url.append("/youtube/v3/videos?part=contentDetails");
		url.append("&id=").append(idList);
		url.append("&key=").append(init.config.getApiKey());

		AndroidNetworking.get(url.toString())
				.addHeaders(init.config.getHeaders())
				.setPriority(RequestHelper.priority())
				.doNotCacheResponse()
				.build()
				.getAsString(new StringRequestListener() {
					@Override
					public void onResponse(String response) {

						loadingIndicator.hide();

						if (response != null && !response.isEmpty()) {
							try {
								VideoData videoData = gson.fromJson(response, VideoData.class);
								if (videoData != null && videoData.items != null) {
									List<VideoData.Item> videos = videoData.items;

									if (videos.size() > 0) {
										for (VideoData.Item video : videos) {
											if (video != null &&
													video.contentDetails != null &&
													video.id != null
											) {
												// Each returned item is matched back by id; with a
												// repeated id, only the first matching snippet is
												// updated.
												int index = videoIds.indexOf(video.id);
												Snippet snippet = snippets.get(index);
												snippet.contentDetails = video.contentDetails;
											}
										}
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						adapter.setItems(snippets);
					}

					@Override
					public void onError(ANError anError) {
						loadingIndicator.hide();
						adapter.setItems(snippets);
					}
				});
	}

	private void fetchChannelVideos() {
		// The swipe spinner stops at once and loadingIndicator shows progress instead; when
		// offline nothing else changes, so the token and flags stay as they were.
		swipeRefresh.setRefreshing(false);
		boolean isOnline = ActivityHelper.isNetworkAvailable(this);
		if (!isOnline) return;

		loadingIndicator.show();
		isLoading = true;

		StringBuilder url = new StringBuilder();
		url.append(init.config.getBaseUrl());
		url.append("/youtube/v3/search?part=snippet&maxResults=25&type=video");
		url.append("&key=").append(init.config.getApiKey());
		url.append("&channelId=").append(channelId);
		// A request without a token asks for the first page, whose videos replace the list.
		boolean firstPage = nextPageToken == null;
		if (nextPageToken != null) {
			url.append("&pageToken=").append(nextPageToken);
			// Clearing the token here means a failed request leaves it null. hasNextPage is then
			// false, so the scroll listener stops paging, and the next fetch, from a refresh,
			// starts over at the first page.
			nextPageToken = null;
		}

		AndroidNetworking.get(url.toString())
				.addHeaders(init.config.getHeaders())
				.setPriority(RequestHelper.priority())
				.doNotCacheResponse()
				.build()
				.getAsString(new StringRequestListener() {
					@Override
					public void onResponse(String response) {
						loadingIndicator.hide();
						isLoading = false;
						// Cleared before parsing, so a reply without a token ends paging.
						hasNextPage = false;

						StringBuilder idList = new StringBuilder();
						List<Snippet> snippets = new ArrayList<>();
						List<String> videoIds = new ArrayList<>();
						// The separator is empty before the first id and a comma after it, so ids
						// a, b, c join as "a,b,c".
						String separator = "";

						if (response != null && !response.isEmpty()) {
							try {
								YTData youtubeData = gson.fromJson(response, YTData.class);
								if (youtubeData != null && youtubeData.items != null) {
									List<YTData.Item> items = youtubeData.items;

									if (youtubeData.nextPageToken != null && !youtubeData.nextPageToken.isEmpty()) {
										nextPageToken = youtubeData.nextPageToken;
										hasNextPage = true;
									}

									if (items.size() > 0) {
										for (YTData.Item item : items) {
											if (item != null &&
													item.snippet != null
											) {
												Snippet snippet = item.snippet;
												// Search results carry the id in item.id; otherwise
												// snippet.resourceId is tried, and an item with
												// neither is dropped from the page.
												if (item.id != null) {
													snippet.videoId = item.id.videoId;

													idList.append(separator);
													separator = ",";
													idList.append(item.id.videoId);

													snippets.add(snippet);
													videoIds.add(item.id.videoId);
												} else if (snippet.resourceId != null) {
													snippet.videoId = snippet.resourceId.videoId;

													idList.append(separator);
													separator = ",";
													idList.append(snippet.resourceId.videoId);

													snippets.add(snippet);
													videoIds.add(snippet.resourceId.videoId);
												}
											}
										}
									}
								}
							} catch (Exception e) {
								// A parse failure is only printed; any snippets collected before
								// it still go on to the details request.
								e.printStackTrace();
							}
						}

						// An empty page changes nothing on screen, so a refresh that returns no
						// videos keeps the old list.
						if (snippets.size() > 0) {
							// The list is cleared now, before the details reply, so the first page
							// appears only once loadVideoDetails hands it over.
							if (firstPage) adapter.clear();
							loadVideoDetails(snippets, videoIds, idList.toString());
						}

					}

					@Override
					public void onError(ANError anError) {
						loadingIndicator.hide();
						isLoading = false;
						hasNextPage = false;
					}
				});

	}

	@Override
	public void onBackPressed() {
		boolean showAd = adController.showInterstitial();
		if (!showAd) {
			finish();
			ActivityHelper.transitionBack(this);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_channel);

		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		android.support.v7.app.ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setDisplayShowHomeEnabled(true);
		}

		init = new Init(this);
		gson = new Gson();

		LinearLayout adView = findViewById(R.id.adView);
		ImageView loading = findViewById(R.id.loading);
		loadingIndicator = new LoadingIndicator(loading);

		RecyclerView recyclerView = findViewById(R.id.recyclerView);
		LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
		recyclerView.setLayoutManager(layoutManager);

		adapter = new RelatedVideoAdapter(adController, new RelatedVideoAdapter.RelatedVideoListener() {
			@Override
			public void onVideoClick(Snippet video) {
				boolean showAd = adController.showInterstitial();
				if (!showAd) {
					Intent intent = new Intent(init.context, ViewVideo.class);
					intent.putExtra("videoId", video.videoId);
					startActivity(intent);
					ActivityHelper.applyTransition(init.activity);
				}
			}

			@Override
			public void onChannelClick(Snippet video) {

			}
		});
		recyclerView.setAdapter(adapter);

		swipeRefresh = findViewById(R.id.swipeRefreshLayout);

		boolean isOnline;
		isOnline = Core.app(this);
		if (!isOnline) {
			ActivityHelper.handleInvalidApp(this);
		} else {
			adController.loadBanner(adView);
			adController.loadInterstitial();

			Intent intent = getIntent();
			// Read only after the app check passes. Otherwise channelId and channelName stay null
			// and nothing is fetched.
			channelId = intent.getStringExtra("channelId");
			channelName = intent.getStringExtra("channelName");

			toolbar.setTitle(channelName);

			// The first page loads right away; later pages come from the scroll listener.
			fetchChannelVideos();
			recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
				@Override
				public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
					// Worked example: first visible position 20 with 5 children on screen gives
					// 25, and with 26 items, 25 + 1 >= 26 asks for the next page. This runs when
					// the scroll state changes, not on every scrolled pixel.
					int childCount = layoutManager.getChildCount();
					int itemCount = layoutManager.getItemCount();
					int pastVisibleItems = layoutManager.findFirstVisibleItemPosition();
					int visibleItemCount = pastVisibleItems + childCount;

					if (visibleItemCount + 1 >= itemCount) {
						if (hasNextPage && !isLoading) {
							fetchChannelVideos();
						}
					}
				}

				@Override
				public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
					super.onScrolled(recyclerView, dx, dy);
				}
			});

			// Refresh requests the first page again, unless a request is still loading.
			swipeRefresh.setOnRefreshListener(() -> {
				if (isLoading) {
					// A refresh during a load only stops the spinner; the running request is left
					// to finish.
					swipeRefresh.setRefreshing(false);
				} else {
					nextPageToken = null;
					fetchChannelVideos();
				}
			});

			toolbar.setOnClickListener(v -> scrollToTop(recyclerView, v));
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu_home, menu);
		return super.onCreateOptionsMenu(menu);
	}

}
