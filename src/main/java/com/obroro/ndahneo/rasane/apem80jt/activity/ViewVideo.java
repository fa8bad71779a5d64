/*
 * Plays one video in an ExoPlayer and lists its downloadable streams and related videos. onCreate
 * wires the views, builds the player and, if the app check passes and a network is available,
 * loads ads and calls loadVideo with the intent's videoId. loadVideo clears the screen and fetches
 * streams through StreamFetcher; showVideoInfo then turns them into sorted quality tracks, picks
 * one as currentTrack and starts preparePlayer, while loadRelated chains two HTTP requests to fill
 * the related list. currentTrack is the shared playback state: the quality and subtitle dialogs
 * change it and re-prepare the player at the current position. Most taps first pass through
 * shouldBlockForAd, which may show an interstitial and pause playback instead of acting.
 */
package com.obroro.ndahneo.rasane.apem80jt.activity;

import android.app.DownloadManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ShareCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.ArrayMap;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.MergingMediaSource;
import com.google.android.exoplayer2.source.SingleSampleMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.google.gson.Gson;
import com.obroro.ndahneo.rasane.apem80jt.R;
import com.obroro.ndahneo.rasane.apem80jt.adapter.RelatedVideoAdapter;
import com.obroro.ndahneo.rasane.apem80jt.adapter.StreamAdapter;
import com.obroro.ndahneo.rasane.apem80jt.data.FavoriteChecker;
import com.obroro.ndahneo.rasane.apem80jt.data.VideoStatsReporter;
import com.obroro.ndahneo.rasane.apem80jt.dialog.FormatChooserDialog;
import com.obroro.ndahneo.rasane.apem80jt.dialog.QualityDialog;
import com.obroro.ndahneo.rasane.apem80jt.dialog.SubtitleDialog;
import com.obroro.ndahneo.rasane.apem80jt.model.Init;
import com.obroro.ndahneo.rasane.apem80jt.model.Snippet;
import com.obroro.ndahneo.rasane.apem80jt.model.VideoData;
import com.obroro.ndahneo.rasane.apem80jt.model.YTData;
import com.obroro.ndahneo.rasane.apem80jt.model.player.CaptionTrack;
import com.obroro.ndahneo.rasane.apem80jt.model.player.Stream;
import com.obroro.ndahneo.rasane.apem80jt.model.player.Track;
import com.obroro.ndahneo.rasane.apem80jt.model.player.VideoInfo;
import com.obroro.ndahneo.rasane.apem80jt.utility.ActivityHelper;
import com.obroro.ndahneo.rasane.apem80jt.utility.AdController;
import com.obroro.ndahneo.rasane.apem80jt.utility.Core;
import com.obroro.ndahneo.rasane.apem80jt.utility.LoadingIndicator;
import com.obroro.ndahneo.rasane.apem80jt.utility.PromoWebViewLoader;
import com.obroro.ndahneo.rasane.apem80jt.utility.RequestHelper;
import com.obroro.ndahneo.rasane.apem80jt.utility.StreamFetcher;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ViewVideo extends AppCompatActivity {
    private Init init;
    private View decorView;
    private ClipboardManager clipboard;
    private Gson gson;
    private FavoriteChecker favoriteChecker;

    // UI
    private PlayerView playerView;
    /**
     * Layout params of the player container, taken by reference in onCreate, so exitFullscreen
     * changes the live layout rules through this object.
     */
    private RelativeLayout.LayoutParams playerLayoutParams;
    private ImageView artwork, fullscreenButton, favoriteButton, youtubeIcon;
    private LoadingIndicator loadingIndicator;
    private TextView titleText;
    private CardView titleCard;
    private LinearLayout videosLayout, audiosLayout, videosOnlyLayout, adLayout;
    private RecyclerView videosRecycler, audiosRecycler, videosOnlyRecycler, relatedRecycler;
    private StreamAdapter videosAdapter, audiosAdapter, videosOnlyAdapter;
    private RelatedVideoAdapter relatedAdapter;
    private NestedScrollView contentScroll;
    private WebView promoWebView;

    // Core
    private AdController adHelper;
    private VideoStatsReporter statsReporter;
    private SimpleExoPlayer player;
    private QualityDialog qualityDialog;
    private SubtitleDialog subtitleDialog;
    private List<Track> tracks = new ArrayList<>();
    /**
     * The track being played: null until showVideoInfo picks one and again after resetPlaybackUi;
     * preparePlayer does nothing while it is null.
     */
    private Track currentTrack;

    static {
        // Runs once when the class loads, before any instance inflates its layout, so AppCompat
        // views can use vector drawable resources.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_video);
        init = new Init(this);
        Window window = getWindow();
        // Keeps the display awake for as long as this window is shown, so the screen does not time
        // out during playback.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        decorView = window.getDecorView();
        clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);

        adHelper = new AdController(this);
        gson = new Gson();
        favoriteChecker = new FavoriteChecker(this);
        statsReporter = new VideoStatsReporter(this);

        playerView = findViewById(R.id.playerView);
        adLayout = findViewById(R.id.adView);

        ImageView loading = findViewById(R.id.loading);
        // bringToFront raises the loading image above its sibling views, so the indicator stays
        // visible over the player and the artwork.
        loading.bringToFront();

        loadingIndicator = new LoadingIndicator(loading);
        artwork = findViewById(R.id.artwork);

        RelativeLayout playerLayout = findViewById(R.id.layoutPlayer);
        playerLayoutParams = (RelativeLayout.LayoutParams) playerLayout.getLayoutParams();

        contentScroll = findViewById(R.id.layoutContent);
        fullscreenButton = findViewById(R.id.fullscreen);
        ImageView qualityButton = findViewById(R.id.setting);
        ImageView subtitleButton = findViewById(R.id.subtitle);
        titleCard = findViewById(R.id.cardViewTitle);
        favoriteButton = findViewById(R.id.favorite);
        titleText = findViewById(R.id.title);

        videosLayout = findViewById(R.id.layoutVideos);
        videosRecycler = findViewById(R.id.recyclerViewVideos);
        // Two-column grid; turning off nested scrolling lets the outer NestedScrollView scroll the
        // whole page, lists included, as one.
        StaggeredGridLayoutManager videosLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        videosRecycler.setLayoutManager(videosLayoutManager);
        videosRecycler.setNestedScrollingEnabled(false);
        // All three stream adapters send a tapped stream to showStreamMenu; tapping a section
        // header only shows or hides its list.
        videosAdapter = new StreamAdapter(this::showStreamMenu);
        videosRecycler.setAdapter(videosAdapter);
        videosLayout.setOnClickListener(this::toggleVideos);

        audiosLayout = findViewById(R.id.layoutAudios);
        audiosRecycler = findViewById(R.id.recyclerViewAudios);
        StaggeredGridLayoutManager audiosLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        audiosRecycler.setLayoutManager(audiosLayoutManager);
        audiosRecycler.setNestedScrollingEnabled(false);
        audiosAdapter = new StreamAdapter(this::showStreamMenu);
        audiosRecycler.setAdapter(audiosAdapter);
        audiosLayout.setOnClickListener(this::toggleAudios);

        videosOnlyLayout = findViewById(R.id.layoutVideosOnly);
        videosOnlyRecycler = findViewById(R.id.recyclerViewVideosOnly);
        StaggeredGridLayoutManager videosOnlyLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        videosOnlyRecycler.setLayoutManager(videosOnlyLayoutManager);
        videosOnlyRecycler.setNestedScrollingEnabled(false);
        videosOnlyAdapter = new StreamAdapter(this::showStreamMenu);
        videosOnlyRecycler.setAdapter(videosOnlyAdapter);
        videosOnlyLayout.setOnClickListener(this::toggleVideosOnly);
        titleCard.setOnClickListener(this::scrollToTop);

        relatedRecycler = findViewById(R.id.recyclerViewRelate);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        relatedRecycler.setLayoutManager(layoutManager);
        relatedRecycler.setNestedScrollingEnabled(false);
        // Both callbacks go through shouldBlockForAd first, so when an interstitial is shown the
        // tap is used up and the user has to tap again.
        relatedAdapter = new RelatedVideoAdapter(adHelper, new RelatedVideoAdapter.RelatedVideoListener() {
            @Override
            public void onVideoClick(Snippet snippet) {
                if (!shouldBlockForAd()) {
                    loadVideo(snippet.videoId);
                }
            }

            @Override
            public void onChannelClick(Snippet snippet) {
                if (shouldBlockForAd()) return;
                if (player != null) {
                    // Pauses rather than releases, because this activity stays in the back stack
                    // while the channel screen is open.
                    player.setPlayWhenReady(false);
                }
                Intent intent = new Intent(init.context, ViewChannel.class);
                intent.putExtra("channelId", snippet.channelId);
                intent.putExtra("channelName", snippet.channelTitle);
                startActivity(intent);
                ActivityHelper.applyTransition(init.activity);
            }
        });
        relatedRecycler.setAdapter(relatedAdapter);

        promoWebView = findViewById(R.id.promote);
        youtubeIcon = findViewById(R.id.youtube_icon);
        // Starts from the non-fullscreen state: player aligned to the top, content and ad area
        // visible, orientation locked to portrait.
        exitFullscreen();

        AdaptiveTrackSelection.Factory trackSelectionFactory = new AdaptiveTrackSelection.Factory();
        DefaultTrackSelector trackSelector = new DefaultTrackSelector(this, trackSelectionFactory);
        DefaultLoadControl loadControl = new DefaultLoadControl();

        // The adaptive track selector and default load control are given explicitly; the player is
        // built once and reused for every video shown here.
        player = new SimpleExoPlayer.Builder(this, new DefaultRenderersFactory(this)).setTrackSelector(trackSelector).setLoadControl(loadControl).build();
        playerView.requestFocus();
        playerView.setPlayer(player);
        // The listener is attached before any media is prepared, so the first buffering and ready
        // events already drive the loading indicator.
        addPlayerListener();

        // If the app check fails, only handleInvalidApp runs; without a network nothing is loaded.
        // In both cases the dialogs and the fullscreen, quality and subtitle listeners are never
        // set up, because that happens only in the branch below.
        if (!Core.app(this)) {
            ActivityHelper.handleInvalidApp(this);
        } else if (ActivityHelper.isNetworkAvailable(this)) {
            // Banner and interstitial are only requested when the config is not ad-free, so
            // shouldBlockForAd has no interstitial to show in that case.
            if (!init.config.isAdFree()) {
                adHelper.loadBanner(adLayout);
                adHelper.loadInterstitial();
            }

            String videoId = getIntent().getStringExtra("videoId");
            fullscreenButton.setOnClickListener(this::onFullscreenClicked);
            // Choosing or clearing a caption edits the subtitle on currentTrack and rebuilds the
            // media at the current position; with no current track the choice is ignored.
            subtitleDialog = new SubtitleDialog(this, new SubtitleDialog.SubtitleListener() {
                @Override
                public void onSubtitleSelected(CaptionTrack captionTrack) {
                    if (currentTrack != null) {
                        // Only the base URL is stored; preparePlayer appends the format parameter
                        // when it builds the subtitle source.
                        currentTrack.subtitle = captionTrack.baseUrl;
                        if (player != null) {
                            long position = player.getCurrentPosition();
                            preparePlayer(position);
                        }
                    }
                }

                @Override
                public void onSubtitleCleared() {
                    if (currentTrack != null) {
                        currentTrack.subtitle = null;
                        if (player != null) {
                            long position = player.getCurrentPosition();
                            preparePlayer(position);
                        }
                    }
                }
            });
            // Quality choices go to selectTrack, which keeps the current subtitle and position.
            qualityDialog = new QualityDialog(this, this::selectTrack);

            subtitleButton.setOnClickListener(this::showSubtitles);
            qualityButton.setOnClickListener(this::showQualityDialog);

            loadVideo(videoId);
        }
    }

    @Override
    public void onBackPressed() {
        if (!shouldBlockForAd()) {
            // In landscape, back only leaves fullscreen and the activity stays open; in portrait
            // it stops the player and closes with the back transition.
            int orientation = init.resources.getConfiguration().orientation;
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                exitFullscreen();
            } else {
                releasePlayer();
                finish();
                ActivityHelper.transitionBack(this);
            }
        }
    }

    @Override
    public void onDestroy() {
        adHelper.destroy();
        player.release();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Playback is paused when leaving the foreground and is not resumed in onResume, so the
        // user presses play again.
        player.setPlayWhenReady(false);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // System bar flags are applied again whenever the window regains focus, so they follow the
        // current orientation after a dialog or another window had focus.
        if (hasFocus) {
            int orientation = init.resources.getConfiguration().orientation;
            switch (orientation) {
                case Configuration.ORIENTATION_LANDSCAPE:
                    decorView.setSystemUiVisibility(getFullscreenVisibilityFlags());
                    break;
                case Configuration.ORIENTATION_PORTRAIT:
                    decorView.setSystemUiVisibility(getExitFullscreenVisibilityFlags());
                    break;
            }
        }
    }

    /**
     * Moves the player from centered to top-aligned, shows the ad and content areas and the system
     * bars, and locks portrait; onFullscreenClicked and onBackPressed pick this or enterFullscreen
     * from the current orientation.
     */
    private void exitFullscreen() {
        playerLayoutParams.removeRule(RelativeLayout.CENTER_IN_PARENT);
        playerLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        adLayout.setVisibility(View.VISIBLE);
        contentScroll.setVisibility(View.VISIBLE);
        decorView.setSystemUiVisibility(getExitFullscreenVisibilityFlags());
        fullscreenButton.setImageResource(R.drawable.ic_fullscreen_white);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * Hides the ad and content areas so the player fills the screen, hides the system bars and
     * locks landscape.
     */
    private void enterFullscreen() {
        adLayout.setVisibility(View.GONE);
        contentScroll.setVisibility(View.GONE);
        decorView.setSystemUiVisibility(getFullscreenVisibilityFlags());
        fullscreenButton.setImageResource(R.drawable.ic_fullscreen_exit_white);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    private int getExitFullscreenVisibilityFlags() {
        return View.SYSTEM_UI_FLAG_VISIBLE;
    }

    private int getFullscreenVisibilityFlags() {
        // Layout-stable plus the two layout-hide flags lay content out as if the bars were already
        // gone, so it does not jump; the hide flags then remove the bars, and sticky immersive
        // shows them only briefly after a swipe.
        int visibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        visibility |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
        visibility |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        visibility |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        visibility |= View.SYSTEM_UI_FLAG_FULLSCREEN;
        visibility |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        return visibility;
    }

    private boolean shouldBlockForAd() {
        // True when AdController reports an interstitial was shown; the player is paused so it
        // does not keep playing behind the ad, and callers then skip their own action.
        if (adHelper.showInterstitial()) {
            player.setPlayWhenReady(false);
            return true;
        }
        return false;
    }

    private void pausePlayer() {
        if (player != null) {
            player.setPlayWhenReady(false);
        }
    }

    private void releasePlayer() {
        // Expects a built player; used only on the back path before finish.
        player.setPlayWhenReady(false);
        player.stop();
        player.release();
    }

    private void addPlayerListener() {
        player.addListener(new Player.EventListener() {
            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                // Ready hides the spinner and swaps the artwork for the player view; buffering
                // shows the spinner; at the end the player rewinds to zero and pauses, so the next
                // play starts from the beginning. Idle changes nothing.
                switch (playbackState) {
                    case Player.STATE_READY:
                        loadingIndicator.hide();
                        playerView.setVisibility(View.VISIBLE);
                        artwork.setVisibility(View.GONE);
                        break;
                    case Player.STATE_BUFFERING:
                        loadingIndicator.show();
                        break;
                    case Player.STATE_ENDED:
                        player.seekTo(0L);
                        player.setPlayWhenReady(false);
                        break;
                }
            }
        });
    }

    /**
     * Builds a media source from currentTrack's video, audio and subtitle URLs, prepares the
     * player with it, seeks, and starts playback.
     */
    private void preparePlayer(long seekPosition) {
        if (currentTrack != null) {
            DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
            // HTTP sources use connect and read timeouts of 50000 ms each and allow redirects
            // across protocols.
            DefaultHttpDataSourceFactory dataSourceFactory = new DefaultHttpDataSourceFactory(Util.getUserAgent(this, "Android"), bandwidthMeter, 50000, 50000, true);

            ProgressiveMediaSource videoSource = null;
            if (currentTrack.video != null) {
                Uri videoUri = Uri.parse(currentTrack.video);
                videoSource = new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(MediaItem.fromUri(videoUri));
            }

            ProgressiveMediaSource audioSource = null;
            if (currentTrack.audio != null) {
                Uri audioUri = Uri.parse(currentTrack.audio);
                audioSource = new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(MediaItem.fromUri(audioUri));
            }

            SingleSampleMediaSource subSource = null;
            if (currentTrack.subtitle != null) {
                // The format parameter is appended with "&", so the stored base URL is expected to
                // already carry a query string, e.g. a URL ending in "?lang=en" becomes
                // "?lang=en&fmt=vtt". The track is always labelled "en" whatever its real
                // language.
                Uri subUri = Uri.parse(currentTrack.subtitle + "&fmt=vtt");
                Format format = Format.createTextSampleFormat(null, "text/vtt", Format.NO_VALUE, "en");
                subSource = new SingleSampleMediaSource.Factory(dataSourceFactory).createMediaSource(subUri, format, C.TIME_UNSET);
            }

            MergingMediaSource mediaSource = null;
            // Merge table: video, audio and subtitle become three sources; video and subtitle
            // without audio become two; video and audio without subtitle become two; any other mix
            // falls through to the video source alone. For example, a progressive track with a
            // caption chosen merges video and subtitle, while a video-only track with its paired
            // audio and no caption merges video and audio.
            if (videoSource != null && audioSource != null && subSource != null) {
                mediaSource = new MergingMediaSource(videoSource, audioSource, subSource);
            } else if (videoSource != null && audioSource == null && subSource != null) {
                mediaSource = new MergingMediaSource(videoSource, subSource);
            } else if (videoSource != null && audioSource != null) {
                mediaSource = new MergingMediaSource(videoSource, audioSource);
            }

            if (mediaSource != null) {
                player.prepare(mediaSource);
            } else {
                player.prepare(videoSource);
            }

            // Only positive positions are sought, so the first prepare from showVideoInfo starts
            // at the default start.
            if (seekPosition > 0) {
                player.seekTo(seekPosition);
            }

            // Playback always resumes here, so switching quality or subtitle also starts a paused
            // video.
            player.setPlayWhenReady(true);
        }
    }

    private void showQualityDialog(View v) {
        qualityDialog.show();
    }

    /**
     * Unless an interstitial takes the tap, opens a chooser built for the stream's type and passes
     * the chosen action index on to onStreamAction.
     */
    private void showStreamMenu(Stream stream) {
        if (!shouldBlockForAd()) {
            FormatChooserDialog dialog = new FormatChooserDialog(this, stream.itag.streamType, action -> {
                onStreamAction(stream, action);
            });
            dialog.show();
        }
    }

    /**
     * Action 0 downloads, 1 copies the stream URL, 2 shares it as text, 3 opens it in another app;
     * other values do nothing.
     */
    private void onStreamAction(Stream stream, int action) {
        String message;
        switch (action) {
            case 0:
                downloadStream(stream, true);
                break;
            case 1:
                // The clip is labelled with the app name and holds only the stream URL.
                ClipData clip = ClipData.newPlainText(init.resources.getString(R.string.app_name), stream.streamUrl);
                if (clipboard != null && clip != null) {
                    clipboard.setPrimaryClip(clip);
                    message = init.resources.getString(R.string.copy_link_success);
                } else {
                    message = init.resources.getString(R.string.copy_link_failed);
                }
                ActivityHelper.showToast(init.context, message);
                break;
            case 2:
                ShareCompat.IntentBuilder.from(init.activity)
                        .setChooserTitle(init.resources.getString(R.string.share_link))
                        .setText(stream.streamUrl)
                        .setType("text/plain")
                        .startChooser();
                break;
            case 3:
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setDataAndType(Uri.parse(stream.streamUrl), (stream.itag.streamType == Stream.StreamType.AUDIO ? "audio/*" : "video/*"));
                try {
                    startActivity(Intent.createChooser(i, init.resources.getString(R.string.open_with)));
                } catch (Exception e) {
                    ActivityHelper.showToast(init.context, init.resources.getString(R.string.no_apps));
                }
                break;
        }
    }

    private void downloadStream(Stream stream, boolean showToast) {
        // Returns early with a toast when the system download provider is missing or disabled; see
        // isDownloadManagerEnabled.
        if (!isDownloadManagerEnabled()) {
            ActivityHelper.showToast(this, init.resources.getString(R.string.dm_disable));
            return;
        }

        DownloadManager downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        Uri uri = Uri.parse(stream.streamUrl);
        DownloadManager.Request request = new DownloadManager.Request(uri);
        // Allowed over Wi-Fi and mobile data but not while roaming.
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
        request.setAllowedOverRoaming(false);
        request.setTitle(stream.filename);
        request.setDescription(init.resources.getString(R.string.app_name) + " " + getPackageName());
        request.setVisibleInDownloadsUi(true);
        // Asks the media scanner to index the finished file, and the notification stays after
        // completion.
        request.allowScanningByMediaScanner();
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // The target is DCIM/<package name>/<filename>, for example
        // DCIM/com.obroro.ndahneo.rasane.apem80jt/video.mp4. filePath below builds the same
        // path and must be kept in step with this line.
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DCIM, "/" + getPackageName() + "/" + stream.filename);

        // If the service cannot be obtained, nothing is queued and no toast is shown.
        if (downloadManager != null) {
            downloadManager.enqueue(request);
            String filePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath() +
                    "/" + getPackageName() + "/" + stream.filename;
            // The nested call for the paired audio passes false, so one user action shows only one
            // path toast.
            if (showToast) {
                ActivityHelper.showToast(this, filePath);
            }
            // A video-only stream also fetches its paired audio stream
            if (stream.streamAudio != null) {
                downloadStream(stream.streamAudio, false);
            }
        }
    }

    private void selectTrack(Track track) {
        // Copies the caption from the old track so it survives a quality change; this reads
        // currentTrack, which showVideoInfo sets before the dialog gets its tracks.
        track.subtitle = currentTrack.subtitle;
        currentTrack = track;
        if (player != null) {
            preparePlayer(player.getCurrentPosition());
        }
    }

    private void loadVideo(String videoId) {
        // The screen is cleared before the network check, so the previous video's streams and
        // tracks disappear even when nothing new can be loaded.
        resetPlaybackUi();

        if (ActivityHelper.isNetworkAvailable(this)) {
            if (player != null) {
                // Pauses the old video while the new one is fetched; its media stays prepared
                // until preparePlayer replaces it.
                player.setPlayWhenReady(false);
            }

            loadingIndicator.show();
            new StreamFetcher(this, videoId, init.config, new StreamFetcher.FetchListener() {
                @Override
                public void onSuccess(VideoInfo videoInfo, List<Stream> videoStreams, List<Stream> audioStreams,
                                      List<Stream> videoOnlyStreams, List<CaptionTrack> captionTracks) {
                    loadingIndicator.hide();
                    showVideoInfo(videoInfo, videoStreams, audioStreams, videoOnlyStreams, captionTracks);
                }

                @Override
                public void onError(int errorCode) {
                    // On failure the toast shows the video id and error code, and a VideoInfo
                    // holding only the id is used so the related list can still load.
                    loadingIndicator.hide();
                    String message = init.resources.getString(R.string.video_error, videoId, errorCode);
                    ActivityHelper.showToast(init.context, message);
                    VideoInfo videoInfo = new VideoInfo();
                    videoInfo.videoId = videoId;
                    loadRelated(videoInfo);
                }
            });
        }
    }

    /**
     * Hides and empties every section, clears the track in both dialogs, drops currentTrack and
     * re-enables the favorite button; it uses both dialogs, so they must already exist.
     */
    private void resetPlaybackUi() {
        titleCard.setVisibility(View.GONE);
        currentTrack = null;
        qualityDialog.setTracks(null);
        subtitleDialog.setTracks(null);
        videosLayout.setVisibility(View.GONE);
        videosAdapter.setStreams(null);
        audiosLayout.setVisibility(View.GONE);
        audiosAdapter.setStreams(null);
        videosOnlyLayout.setVisibility(View.GONE);
        videosOnlyAdapter.setStreams(null);
        relatedRecycler.setVisibility(View.GONE);
        relatedAdapter.clear();
        markUnfavorited();
        promoWebView.setVisibility(View.GONE);
    }

    private void showVideoInfo(VideoInfo videoInfo, List<Stream> videos, List<Stream> audios,
                               List<Stream> videosOnly, List<CaptionTrack> subtitles) {
        // Needs at least one combined video stream; otherwise only the "empty" toast is shown,
        // even if audio or video-only streams exist.
        if (videos != null && videos.size() > 0) {
            if (!init.config.isAdFree()) {
                promoWebView.setVisibility(View.VISIBLE);
                // The promo loader gets pausePlayer as its callback, so the promo can pause
                // playback.
                new PromoWebViewLoader(this, promoWebView, this::pausePlayer);
            }

            tracks.clear();
            // Tracks are keyed by itag.sortOrder and trackOrders keeps each order once. For a
            // repeated order the first stream wins, and since combined streams are added first
            // they beat video-only streams at the same order.
            ArrayMap<Integer, Track> map = new ArrayMap<>();
            List<Track> orderedTracks = new ArrayList<>();
            List<Integer> trackOrders = new ArrayList<>();

            // Prefer an m4a audio stream, otherwise take the first one
            Stream mediaAudio = null;
            if (audios != null && audios.size() > 0) {
                for (Stream stream : audios) {
                    if (stream.itag.ext.equals("m4a")) {
                        mediaAudio = stream;
                        break;
                    }
                }
                // Example: audio exts [webm, m4a, m4a] pick the first m4a; [webm, webm] pick the
                // first webm.
                if (mediaAudio == null) {
                    mediaAudio = audios.get(0);
                }
            }

            for (Stream stream : videos) {
                if (stream != null && !trackOrders.contains(stream.itag.sortOrder)) {
                    Track track = new Track();
                    track.title = stream.itag.resolution;
                    track.video = stream.streamUrl;
                    map.put(stream.itag.sortOrder, track);
                    trackOrders.add(stream.itag.sortOrder);
                }
            }

            // Video-only tracks are added only when there is audio to pair with and the API level
            // is at least M; every one of them gets the same chosen audio URL.
            if (mediaAudio != null && videosOnly.size() > 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                for (Stream stream : videosOnly) {
                    if (stream != null && !trackOrders.contains(stream.itag.sortOrder)) {
                        Track track = new Track();
                        track.title = stream.itag.resolution;
                        track.audio = mediaAudio.streamUrl;
                        track.video = stream.streamUrl;
                        map.put(stream.itag.sortOrder, track);
                        trackOrders.add(stream.itag.sortOrder);
                    }
                }
            }

            // Orders are sorted ascending and tracks are read back in that order, e.g. orders [5,
            // 2, 9] give the tracks at 2, 5, 9.
            Collections.sort(trackOrders);
            for (Integer order : trackOrders) {
                Track track = map.get(order);
                orderedTracks.add(track);
            }

            // Start with the third track when there are at least three
            currentTrack = orderedTracks.get(0);
            // Example: sorted orders [1, 3, 4, 7] start on the track at order 4; with one or two
            // tracks the first one is used.
            if (orderedTracks.size() >= 3) {
                currentTrack = orderedTracks.get(2);
            }
            // Playback starts before the dialog receives the list; both use the same
            // orderedTracks.
            preparePlayer(0);
            qualityDialog.setTracks(orderedTracks);
            titleText.setText(videoInfo.title);
            titleCard.setVisibility(View.VISIBLE);

            // With no captions the null from resetPlaybackUi remains, and showSubtitles shows the
            // "subtitle empty" toast instead of the dialog.
            if (subtitles != null && subtitles.size() > 0) {
                subtitleDialog.setTracks(subtitles);
            }

            // The three stream lists are shown only when the config is not ad-free.
            if (!init.config.isAdFree()) {
                if (videos.size() > 0) {
                    videosLayout.setVisibility(View.VISIBLE);
                    videosAdapter.setStreams(videos);
                }

                if (audios.size() > 0) {
                    audiosLayout.setVisibility(View.VISIBLE);
                    audiosAdapter.setStreams(audios);
                }

                if (videosOnly.size() > 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    videosOnlyLayout.setVisibility(View.VISIBLE);
                    // Each video-only stream gets the chosen audio stream attached, so
                    // downloadStream also fetches it; when no audio stream exists this is null and
                    // only the video is fetched.
                    for (Stream stream : videosOnly) {
                        if (stream != null) {
                            stream.streamAudio = mediaAudio;
                        }
                    }
                    videosOnlyAdapter.setStreams(videosOnly);
                }
            }

            // The icon and favorite listeners are replaced for each shown video, so they always
            // act on the latest videoInfo.
            loadRelated(videoInfo);
            youtubeIcon.setOnClickListener(v -> onYoutubeIconClicked(videoInfo, v));
            // resetPlaybackUi already showed the unfavorited state, so only a stored favorite
            // needs a change here.
            if (favoriteChecker.isFavorite(videoInfo.videoId)) {
                markFavorited();
            }
            favoriteButton.setOnClickListener(v -> onFavoriteClicked(videoInfo, v));
            // Stats are reported only when there are streams to play, not from the error path.
            statsReporter.report(videoInfo);
        } else {
            String message = init.resources.getString(R.string.view_video_empty, videoInfo.videoId);
            ActivityHelper.showToast(this, message);
        }
    }

    private void loadRelated(VideoInfo videoInfo) {
        // Searches for up to 25 videos related to this id; on failure the callback is empty and
        // the related list stays hidden.
        AndroidNetworking.get(init.config.getBaseUrl() + "/youtube/v3/search?part=snippet&maxResults=25&relatedToVideoId=" + videoInfo.videoId + "&type=video&key=" + init.config.getApiKey())
                .addHeaders(init.config.getHeaders())
                .setPriority(RequestHelper.priority())
                .doNotCacheResponse()
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        StringBuilder videoIds = new StringBuilder();
                        List<Snippet> snippets = new ArrayList<>();
                        List<String> ids = new ArrayList<>();

                        try {
                            if (response != null && !response.isEmpty()) {
                                YTData ytData = gson.fromJson(response, YTData.class);
                                if (ytData != null && ytData.items != null) {
                                    List<YTData.Item> items = ytData.items;
                                    if (items.size() > 0) {
                                        // The separator is empty before the first id and "," after
                                        // it, so ids a and b give "a,b" with no leading comma.
                                        String comma = "";
                                        for (YTData.Item item : items) {
                                            if (item != null && item.snippet != null) {
                                                Snippet snippet = item.snippet;
                                                // The id comes from item.id or, failing that, from
                                                // the snippet's resourceId; items with neither are
                                                // dropped. ids and snippets are filled together, so
                                                // the same index refers to the same video in both.
                                                if (item.id != null) {
                                                    snippet.videoId = item.id.videoId;
                                                    videoIds.append(comma).append(item.id.videoId);
                                                    comma = ",";
                                                    snippets.add(snippet);
                                                    ids.add(item.id.videoId);
                                                } else if (snippet.resourceId != null) {
                                                    snippet.videoId = snippet.resourceId.videoId;
                                                    videoIds.append(comma).append(snippet.resourceId.videoId);
                                                    comma = ",";
                                                    snippets.add(snippet);
                                                    ids.add(snippet.resourceId.videoId);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            // A parse error is printed, and the snippets collected before it are
                            // still used below.
                            e.printStackTrace();
                        }

                        // The details request is only made when at least one snippet was found;
                        // otherwise the related list stays hidden.
                        if (snippets.size() > 0) {
                            loadVideoDetails(snippets, ids, videoIds.toString());
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                    }
                });
    }

    private void loadVideoDetails(List<Snippet> snippets, List<String> ids, String videoIds) {
        // One request fetches contentDetails for every collected id at once, using the
        // comma-joined list.
        AndroidNetworking.get(init.config.getBaseUrl() + "/youtube/v3/videos?part=contentDetails&id=" + videoIds + "&key=" + init.config.getApiKey())
                .addHeaders(init.config.getHeaders())
                .setPriority(RequestHelper.priority())
                .doNotCacheResponse()
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            if (response != null && !response.isEmpty()) {
                                VideoData videoData = gson.fromJson(response, VideoData.class);
                                if (videoData != null && videoData.items != null) {
                                    List<VideoData.Item> items = videoData.items;
                                    if (items.size() > 0) {
                                        for (VideoData.Item item : items) {
                                            if (item != null && item.contentDetails != null && item.id != null) {
                                                // Each returned item is matched by its position in
                                                // ids; for a repeated id indexOf finds the first, so
                                                // only that snippet gets the details.
                                                int index = ids.indexOf(item.id);
                                                snippets.get(index).contentDetails = item.contentDetails;
                                            }
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // The list is shown whether or not details were merged, and the error
                        // callback below shows it as well.
                        relatedAdapter.setItems(snippets);
                        relatedRecycler.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onError(ANError anError) {
                        relatedAdapter.setItems(snippets);
                        relatedRecycler.setVisibility(View.VISIBLE);
                    }
                });
    }

    private void showSubtitles(View v) {
        // Opens the dialog only when caption tracks were set by showVideoInfo.
        if (subtitleDialog.getTracks() != null && subtitleDialog.getTracks().size() > 0) {
            subtitleDialog.show();
        } else {
            ActivityHelper.showToast(init.context, init.resources.getString(R.string.subtitle_empty));
        }
    }

    private boolean isDownloadManagerEnabled() {
        // A missing download provider package throws NameNotFoundException, which counts as
        // disabled.
        PackageManager pm = getPackageManager();
        try {
            // The lookup only checks that the download provider package exists.
            pm.getPackageInfo("com.android.providers.downloads", PackageManager.GET_ACTIVITIES);
            int state = pm.getApplicationEnabledSetting("com.android.providers.downloads");
            // Default and enabled both count as usable.
            return state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED && state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }

    private void onFullscreenClicked(View v) {
        // The current orientation decides the toggle; undefined orientation values do nothing.
        int orientation = init.resources.getConfiguration().orientation;
        switch (orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                exitFullscreen();
                break;
            case Configuration.ORIENTATION_PORTRAIT:
                enterFullscreen();
                break;
        }
    }

    private void scrollToTop(View v) {
        // fullScroll moves toward the top, and scrollTo(0, 0) then sets the exact top position
        // directly.
        contentScroll.fullScroll(View.FOCUS_UP);
        contentScroll.scrollTo(0, 0);
    }

    private void onYoutubeIconClicked(VideoInfo videoInfo, View v) {
        if (!shouldBlockForAd()) {
            openInYoutube(videoInfo.videoId);
        }
    }

    private void onFavoriteClicked(VideoInfo videoInfo, View v) {
        // The button is marked only when addFavorite reports success; marking disables it, so the
        // same video cannot be added twice until resetPlaybackUi enables it again.
        if (!shouldBlockForAd() && favoriteChecker.addFavorite(videoInfo)) {
            markFavorited();
        }
    }

    private void openInYoutube(String videoId) {
        PackageManager pm = getPackageManager();
        // The web URL is the default; if the YouTube app package is installed, its own
        // "vnd.youtube:" scheme is used instead.
        Uri uri = Uri.parse("https://www.youtube.com/watch?v=" + videoId);
        try {
            pm.getPackageInfo("com.google.android.youtube", PackageManager.GET_ACTIVITIES);
            uri = Uri.parse("vnd.youtube:" + videoId);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(uri);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    private void markFavorited() {
        // The disabled state is what blocks further favorite taps; markUnfavorited enables the
        // button again.
        favoriteButton.setImageResource(R.drawable.ic_favorite_border_black);
        favoriteButton.setEnabled(false);
    }

    private void markUnfavorited() {
        favoriteButton.setImageResource(R.drawable.ic_favorite_black);
        favoriteButton.setEnabled(true);
    }

    private void toggleVideos(View v) {
        // Only the list under the header toggles; the header stays visible so it can be tapped
        // again.
        int visibility = videosRecycler.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE;
        videosRecycler.setVisibility(visibility);
    }

    private void toggleAudios(View v) {
        int visibility = audiosRecycler.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE;
        audiosRecycler.setVisibility(visibility);
    }

    private void toggleVideosOnly(View v) {
        int visibility = videosOnlyRecycler.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE;
        videosOnlyRecycler.setVisibility(visibility);
    }
}
