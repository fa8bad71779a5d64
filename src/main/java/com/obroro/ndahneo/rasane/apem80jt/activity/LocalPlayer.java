/*
 * Plays a local video file, a local audio file, or both together, whose paths arrive as the intent
 * extras "videoFile" and "audioFile", in an ExoPlayer view with a fullscreen toggle, a banner and
 * interstitial ads. onCreate builds the views and the player, then, only when the app checks pass,
 * reads the paths and calls preparePlayback. preparePlayback picks a merged, video-only or
 * audio-only source, or finishes the activity when neither file could be opened. The fullscreen
 * button, the back press and window focus all read the current configuration orientation to choose
 * between the portrait layout with ads and immersive landscape.
 */
package com.obroro.ndahneo.rasane.apem80jt.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.source.MergingMediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.FileDataSource;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.Player;
import com.obroro.ndahneo.rasane.apem80jt.R;
import com.obroro.ndahneo.rasane.apem80jt.model.Init;
import com.obroro.ndahneo.rasane.apem80jt.utility.ActivityHelper;
import com.obroro.ndahneo.rasane.apem80jt.utility.AdController;
import com.obroro.ndahneo.rasane.apem80jt.utility.Core;
import com.obroro.ndahneo.rasane.apem80jt.utility.LoadingIndicator;

import java.io.File;

/**
 * The player
 */
public class LocalPlayer extends AppCompatActivity {

  /**
   * Built in onCreate before the app check, so it exists even when playback is never prepared;
   * onPause and onDestroy rely on that and use it without a null check.
   */
  private SimpleExoPlayer player;
  private PlayerView playerView;
  private ImageView fullscreenButton;
  private LinearLayout adContainer;
  /**
   * Its resources supply the current orientation read by applyOrientation, onBackPressed and
   * onWindowFocusChanged.
   */
  private Init appState;
  private AdController adManager;
  private View decorView;
  private LoadingIndicator loadingIndicator;
  /**
   * Both paths are null when the matching extra is missing, and preparePlayback then skips that
   * side of playback.
   */
  private String videoPath;
  private String audioPath;

  static {
    // Runs once when the class loads, so AppCompat can inflate vector drawables from resources
    // before any instance sets its content view.
    AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
  }

  /**
   * Returns the audio file source as a data source.
   * @param audioDataSource  The FileDataSource
   * @return The same source.
   */
  private static DataSource wrapAudioSource(FileDataSource audioDataSource) {
    // Used only by the audio factory lambda, so the player always reads through the single audio
    // FileDataSource opened in preparePlayback.
    return audioDataSource;
  }

  /**
   * Toggles fullscreen according to the current orientation
   * @param view The clicked view
   */
  private void applyOrientation(View view) {
    // The button flips orientation: portrait leads to enterFullscreen, which requests landscape,
    // and landscape leads to exitFullscreen, which requests portrait. Any other orientation value
    // does nothing.
    switch (appState.resources.getConfiguration().orientation) {
      case Configuration.ORIENTATION_PORTRAIT:
        enterFullscreen();
        break;
      case Configuration.ORIENTATION_LANDSCAPE:
        exitFullscreen();
        break;
      default:
        break;
    }
  }

  /**
   * Returns the video file source as a data source.
   * @param videoDataSource  The FileDataSource
   * @return The same source.
   */
  private static DataSource wrapVideoSource(FileDataSource videoDataSource) {
    return videoDataSource;
  }

  /**
   * Prepares the playback
   */
  private void preparePlayback() {
    // Video
    ProgressiveMediaSource videoSource = null;
    // A missing path leaves videoSource null, which steers the selection further down.
    if (videoPath != null) {
      try {
        Uri localVideoUri = Uri.fromFile(new File(videoPath));
        DataSpec videoDataSpec = new DataSpec(localVideoUri);
        final FileDataSource fileVideoDataSource = new FileDataSource();
        // Opening here makes a missing or unreadable file throw before any media source is built,
        // and getUri in the step below is read while the source is open.
        fileVideoDataSource.open(videoDataSpec);
        // The factory returns the same FileDataSource on every call, closed here and opened again
        // by the player. It never builds a new one.
        DataSource.Factory factory = () -> wrapVideoSource(fileVideoDataSource);
        videoSource = new ProgressiveMediaSource.Factory(factory).createMediaSource(MediaItem.fromUri(fileVideoDataSource.getUri()));
        fileVideoDataSource.close();
      } catch (FileDataSource.FileDataSourceException e) {
        // Only the stack trace is printed; videoSource stays null, so playback falls back to audio
        // alone or the activity closes.
        e.printStackTrace();
      }
    }

    // Audio
    ProgressiveMediaSource audioSource = null;
    if (audioPath != null) {
      try {
        Uri localAudioUri = Uri.fromFile(new File(audioPath));
        DataSpec audioDataSpec = new DataSpec(localAudioUri);
        final FileDataSource fileAudioDataSource = new FileDataSource();
        // Same open-first check as the video branch: a failure leaves audioSource null.
        fileAudioDataSource.open(audioDataSpec);
        DataSource.Factory factory = () -> wrapAudioSource(fileAudioDataSource);
        audioSource = new ProgressiveMediaSource.Factory(factory).createMediaSource(MediaItem.fromUri(fileAudioDataSource.getUri()));
        fileAudioDataSource.close();
      } catch (FileDataSource.FileDataSourceException e) {
        e.printStackTrace();
      }
    }

    // Both sources are merged so the separate video and audio files play as one timeline; with
    // only one, it plays alone; with neither, the activity closes.
    if (videoSource != null && audioSource != null) {
      final MergingMediaSource mergedSource = new MergingMediaSource(videoSource, audioSource);
      player.prepare(mergedSource);

    } else if (videoSource != null) {
      player.prepare(videoSource);
    } else if (audioSource != null) {
      player.prepare(audioSource);
      // Audio-only playback has no picture, so the controller stays on screen (a timeout of 0
      // stops it hiding on its own) and artwork fills the empty video area.
      playerView.setControllerHideOnTouch(false);
      playerView.setControllerShowTimeoutMs(0);
      playerView.setDefaultArtwork(ContextCompat.getDrawable(this, R.drawable.music_artwork));
    } else {
      // The return skips setPlayWhenReady, so nothing starts on a closing activity.
      finish();
      return;
    }
    player.setPlayWhenReady(true);
  }

  /**
   * Adds listener to the player
   */
  private void addPlayerListener() {
    // Drives the loading indicator from buffering and ready states and rewinds when playback ends.
    player.addListener(new Player.EventListener() {
      @Override
      public void onPlayerStateChanged(boolean playWhenPrepared, int playbackState) {
        switch (playbackState) {
          // Other states leave the loading indicator as it is.
          case Player.STATE_BUFFERING:
            loadingIndicator.show();
            break;
          case Player.STATE_ENDED:
            // Rewinding to 0 and pausing leaves the player ready to replay from the start instead
            // of sitting in the ended state.
            player.seekTo(0L);
            player.setPlayWhenReady(false);
            break;
          case Player.STATE_READY:
            loadingIndicator.hide();
            break;
          default:
            break;
        }
      }
    });
  }

  /**
   * Switches to portrait with the ad container shown
   */
  private void exitFullscreen() {
    // Also called from onCreate before the player is built, so it must touch only views and the
    // window, and must run after those views are found.
    adContainer.setVisibility(View.VISIBLE);
    decorView.setSystemUiVisibility(getPortraitUiFlags());
    fullscreenButton.setImageResource(R.drawable.ic_fullscreen_white);
    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

  }

  /**
   * Switches to immersive landscape with the ad container hidden
   */
  private void enterFullscreen() {
    adContainer.setVisibility(View.GONE);
    decorView.setSystemUiVisibility(getImmersiveUiFlags());
    fullscreenButton.setImageResource(R.drawable.ic_fullscreen_exit_white);
    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
  }

  /**
   * The system UI flags for portrait mode
   * @return The layout flags
   */
  private int getPortraitUiFlags() {
    // Clearing every system UI flag brings the status and navigation bars back in portrait.
    return View.SYSTEM_UI_FLAG_VISIBLE;
  }

  /**
   * The layout flags for immersive
   * @return The layout flags
   */
  @SuppressLint("InlinedApi")
  private int getImmersiveUiFlags() {
    // Layout flags let content draw behind the bars, the hide flags remove the status and
    // navigation bars, and sticky immersive lets a swipe show them only briefly.
    return View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
        | View.SYSTEM_UI_FLAG_FULLSCREEN
        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
  }

  /**
   * Releases player
   */
  private void releasePlayer() {
    // Pauses, then stops, then releases; called from a portrait back press just before finish.
    player.setPlayWhenReady(false);
    player.stop();
    player.release();
  }

  /**
   * Handles back button press event
   * @return True if the back press was consumed
   */
  private boolean handleBackPress() {
    // When an interstitial shows, playback pauses and the press is consumed, so the user stays in
    // the player after the ad.
    if (adManager.showInterstitial()) {
      player.setPlayWhenReady(false);
      return true;
    } else {
      return false;
    }
  }

  @Override
  public void onBackPressed() {
    if (!handleBackPress()) {
      // Without an ad, a back press in landscape only leaves fullscreen; a second press in
      // portrait releases the player and closes.
      int orientation = appState.resources.getConfiguration().orientation;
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
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.local_player);
    appState = new Init(this);
    Window window = getWindow();
    // Keeps the screen awake while this window is shown, so playback is not cut by the screen
    // timeout.
    window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    decorView = window.getDecorView();
    adManager = new AdController(this);
    playerView = findViewById(R.id.playerView);
    adContainer = findViewById(R.id.adView);
    ImageView loadingIcon = findViewById(R.id.loading);
    // Raises the loading icon above the player view so the indicator stays visible over video.
    loadingIcon.bringToFront();
    loadingIndicator = new LoadingIndicator(loadingIcon);
    fullscreenButton = findViewById(R.id.fullscreen);

    // Init exoplayer
    exitFullscreen();
    AdaptiveTrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory();
    DefaultTrackSelector trackSelector = new DefaultTrackSelector(this, videoTrackSelectionFactory);
    DefaultLoadControl loadControl = new DefaultLoadControl();
    // Adaptive track selection and default buffering; built before the app check so lifecycle
    // methods always have a player.
    player = new SimpleExoPlayer.Builder(this, new DefaultRenderersFactory(this)).setTrackSelector(trackSelector).setLoadControl(loadControl).build();
    playerView.requestFocus();
    playerView.setPlayer(player);
    addPlayerListener();

    // When the app check fails, no ads, paths or playback are set up; when it passes but isAllowed
    // is false, the player stays unprepared and the fullscreen button has no listener.
    if (!Core.app(this)) {
      ActivityHelper.handleInvalidApp(this);
    } else {
      if (ActivityHelper.isAllowed(this)) {
        adManager.loadBanner(adContainer);
        adManager.loadInterstitial();

        Intent intent = getIntent();
        videoPath = intent.getStringExtra("videoFile");
        audioPath = intent.getStringExtra("audioFile");

        fullscreenButton.setOnClickListener(this::applyOrientation);
        preparePlayback();
      }
    }
  }

  @Override
  public void onDestroy() {
    // Ads are torn down and the player released before the superclass destroys the activity.
    adManager.destroy();
    player.release();
    super.onDestroy();
  }

  @Override
  public void onPause() {
    super.onPause();
    // onResume does not restart playback, so the user resumes it with the controls after
    // returning.
    player.setPlayWhenReady(false);
  }

  @Override
  public void onResume() {
    super.onResume();
  }

  @Override
  public void onWindowFocusChanged(boolean hasFocus) {
    super.onWindowFocusChanged(hasFocus);
    // Each time the window regains focus, the bar flags are reapplied for the current orientation,
    // such as after an ad or another window covered it.
    if (hasFocus) {
      int orientation = appState.resources.getConfiguration().orientation;
      switch (orientation) {
        case Configuration.ORIENTATION_PORTRAIT:
          decorView.setSystemUiVisibility(getPortraitUiFlags());
          break;
        case Configuration.ORIENTATION_LANDSCAPE:
          decorView.setSystemUiVisibility(getImmersiveUiFlags());
          break;
        default:
          break;
      }
    }
  }
}
