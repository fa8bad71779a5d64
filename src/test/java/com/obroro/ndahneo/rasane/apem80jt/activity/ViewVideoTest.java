/*
 * Exercises ViewVideo against TestServer: loading a video's details and streams, the quality and
 * subtitle dialogs, the promo view, fullscreen, related videos, copying links and queuing
 * downloads. open() starts the screen and waits until the title card shows. list() and tap() lay a
 * recycler out before reading or clicking rows. dialogItems() reads whatever AlertDialog showed
 * last and can tap one entry. Player state is checked through the URI of the current media item,
 * whose itag parameter names the stream.
 */
package com.obroro.ndahneo.rasane.apem80jt.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;
import com.obroro.ndahneo.rasane.apem80jt.R;
import com.obroro.ndahneo.rasane.apem80jt.TestServer;
import com.obroro.ndahneo.rasane.apem80jt.utility.Config;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ViewVideoTest {

    /**
     * Package name of the platform download provider. downloadVideoOnly installs it in the shadow
     * package manager so the screen finds it, and can disable it there.
     */
    private static final String DOWNLOADS = "com.android.providers.downloads";

    @Before
    public void setUp() {
        // Runs before each test so the screen has a server for details, streams and related
        // videos.
        TestServer.start();
    }

    /**
     * Blocks until the title card is visible, which happens once the video's details have loaded.
     * An unknown id never reaches that point, so the error test builds the activity itself.
     */
    private static ViewVideo open(String videoId) {
        Intent intent = new Intent().putExtra("videoId", videoId);
        ViewVideo activity = Robolectric.buildActivity(ViewVideo.class, intent).setup().get();
        TestServer.waitFor(() -> activity.findViewById(R.id.cardViewTitle).getVisibility() == View.VISIBLE);
        return activity;
    }

    /**
     * Measures and lays out so the recycler binds view holders; without this,
     * findViewHolderForAdapterPosition returns null.
     */
    private static RecyclerView list(ViewVideo activity, int id) {
        RecyclerView recycler = activity.findViewById(id);
        recycler.measure(0, 0);
        recycler.layout(0, 0, 1080, 1920);
        return recycler;
    }

    private static void tap(ViewVideo activity, int id, int position) {
        list(activity, id).findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** The items of the dialog showing last, and a tap on one of them (-1: none). */
    private static List<String> dialogItems(int tap) {
        // The last dialog must be an AlertDialog built from a list of items, or the cast fails.
        ListView listView = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        List<String> items = new ArrayList<>();
        for (int i = 0; i < listView.getAdapter().getCount(); i++) {
            items.add(listView.getAdapter().getItem(i).toString());
        }
        // Items are read before the tap so the returned list reflects the dialog as it was shown.
        if (tap >= 0) {
            // No row view is passed; the click is dispatched with the index as both position and
            // id.
            listView.performItemClick(null, tap, tap);
        }
        return items;
    }

    /**
     * Reads the URI of the media item the player currently holds.
     */
    private static String playing(ViewVideo activity) {
        Player player = ((PlayerView) activity.findViewById(R.id.playerView)).getPlayer();
        return player.getCurrentMediaItem().playbackProperties.uri.toString();
    }

    @Test
    public void streamsLoadAndQualityDialogListsTracksInOrderWithTheThirdPlaying() {
        ViewVideo activity = open("j9KMgtDFQVM");
        assertEquals("Endless Love Tonight", ((TextView) activity.findViewById(R.id.title)).getText().toString());
        // This video has two muxed streams, two audio-only and three video-only.
        assertEquals(2, list(activity, R.id.recyclerViewVideos).getAdapter().getItemCount());
        assertEquals(2, list(activity, R.id.recyclerViewAudios).getAdapter().getItemCount());
        assertEquals(3, list(activity, R.id.recyclerViewVideosOnly).getAdapter().getItemCount());
        assertTrue(playing(activity).endsWith("itag=22"));

        activity.findViewById(R.id.setting).performClick();
        // 720p from the muxed itag 22 wins over the video-only itag 136 of the same order.
        assertEquals(List.of("360p", "480p", "720p", "1080p"), dialogItems(3));
        // Tapping the fourth entry, 1080p, switches the player to the video-only itag 137.
        assertTrue(playing(activity).endsWith("itag=137"));

        // Destroyed by the system, not left by back: the player is released.
        Player player = ((PlayerView) activity.findViewById(R.id.playerView)).getPlayer();
        // Checked first, so the idle state after destroy is shown to come from the destroy call
        // itself.
        assertTrue(player.getPlaybackState() != Player.STATE_IDLE);
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(activity);
        assertEquals(Player.STATE_IDLE, player.getPlaybackState());
    }

    @Test
    public void unknownVideoSaysVideoError() {
        // The server has no video for this id; the test waits for a toast instead of the title
        // card.
        Intent intent = new Intent().putExtra("videoId", "zzzzzzzzzzz");
        Robolectric.buildActivity(ViewVideo.class, intent).setup();
        TestServer.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // The message names the id and the HTTP status.
        assertEquals("Video zzzzzzzzzzz could not be loaded (error 404)", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void subtitleDialogListsCaptionsAndAVideoWithoutSaysSubtitleEmpty() {
        open("j9KMgtDFQVM").findViewById(R.id.subtitle).performClick();
        // Two caption languages plus an Off entry, in that order; -1 leaves the dialog untouched.
        assertEquals(List.of("English", "Indonesian", "Off"), dialogItems(-1));

        open("3XyhkMx8M1b").findViewById(R.id.subtitle).performClick();
        // The second video has no captions, so a toast appears instead of a dialog.
        assertEquals("This video has no subtitles", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void relatedVideoLoadsInPlaceAndTitleCardPromoAndFullscreenWork() {
        ViewVideo activity = open("j9KMgtDFQVM");
        WebView promo = activity.findViewById(R.id.promote);
        // The promo WebView loads the configured base URL plus /promo.
        assertEquals(new Config(activity).getBaseUrl() + "/promo", shadowOf(promo).getLastLoadedUrl());
        // A touch down on the promo pauses playback by clearing playWhenReady.
        promo.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertFalse(((PlayerView) activity.findViewById(R.id.playerView)).getPlayer().getPlayWhenReady());

        activity.findViewById(R.id.youtube_icon).performClick();
        // The icon starts an intent carrying the public watch link for the current id.
        assertEquals("https://www.youtube.com/watch?v=j9KMgtDFQVM", shadowOf(activity).getNextStartedActivity().getDataString());
        activity.findViewById(R.id.fullscreen).performClick();
        // Fullscreen forces landscape and hides the content below the player.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        assertEquals(View.GONE, activity.findViewById(R.id.layoutContent).getVisibility());

        RecyclerView related = activity.findViewById(R.id.recyclerViewRelate);
        // Related videos arrive after the main details, so the test waits for their list to show.
        TestServer.waitFor(() -> related.getVisibility() == View.VISIBLE);
        // The first related title is read before the tap; the same title view later showing it
        // proves the video loaded into this activity.
        String title = ((TextView) list(activity, R.id.recyclerViewRelate).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.title)).getText().toString();
        tap(activity, R.id.recyclerViewRelate, 0);
        TextView titleText = activity.findViewById(R.id.title);
        TestServer.waitFor(() -> titleText.getText().toString().equals(title));
    }

    @Test
    public void streamListsFoldAndCopyLinkPutsTheUrlOnTheClipboard() {
        ViewVideo activity = open("j9KMgtDFQVM");
        RecyclerView videos = list(activity, R.id.recyclerViewVideos);
        // Muxed stream rows read as quality followed by container.
        assertEquals("360p mp4", ((TextView) videos.findViewHolderForAdapterPosition(0).itemView).getText().toString());
        // A click on the section header hides its list; the second click shows it again so a row
        // can be tapped.
        activity.findViewById(R.id.layoutVideos).performClick();
        assertEquals(View.GONE, videos.getVisibility());
        activity.findViewById(R.id.layoutVideos).performClick();

        tap(activity, R.id.recyclerViewVideos, 0);
        // A muxed row opens a four-item dialog, and item 1 copies the link.
        assertEquals(4, dialogItems(1).size());
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied link is the stream's URL on the configured server, with the video id and itag
        // 18.
        assertEquals(new Config(activity).getBaseUrl() + "/videoplayback?v=j9KMgtDFQVM&itag=18", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Link copied", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Opens the video, installs the provider package in the activity's own package manager and
     * optionally disables it. It then taps the first video-only row and picks item 0 of its
     * three-item dialog. The provider's enabled state decides whether anything is queued.
     */
    private static ViewVideo downloadVideoOnly(boolean providerEnabled) {
        PackageInfo info = new PackageInfo();
        info.packageName = DOWNLOADS;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = DOWNLOADS;
        ViewVideo activity = open("j9KMgtDFQVM");
        PackageManager packageManager = activity.getPackageManager();
        shadowOf(packageManager).installPackage(info);
        if (!providerEnabled) {
            packageManager.setApplicationEnabledSetting(DOWNLOADS, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 0);
        }
        tap(activity, R.id.recyclerViewVideosOnly, 0);
        assertEquals(3, dialogItems(0).size());
        return activity;
    }

    @Test
    public void videoOnlyDownloadQueuesItsPairedAudio() {
        ViewVideo activity = downloadVideoOnly(true);
        DownloadManager downloads = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        // Two requests: the video-only file and then the audio paired with it.
        assertEquals(2, shadowOf(downloads).getRequestCount());
        // Titles are the video title with the id and stream kind in parentheses, plus the
        // container extension.
        assertEquals("Endless Love Tonight (j9KMgtDFQVM video_only).mp4", shadowOf(shadowOf(downloads).getRequest(0)).getTitle());
        assertEquals("Endless Love Tonight (j9KMgtDFQVM audio).m4a", shadowOf(shadowOf(downloads).getRequest(1)).getTitle());
        // The toast shows the target path under DCIM in a folder named after the package.
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith("/DCIM/" + activity.getPackageName() + "/Endless Love Tonight (j9KMgtDFQVM video_only).mp4"));
        // Both requests together produce a single toast.
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void disabledDownloadProviderQueuesNothing() {
        ViewVideo activity = downloadVideoOnly(false);
        // With the provider disabled nothing is queued, and a toast says why.
        assertEquals(0, shadowOf((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE)).getRequestCount());
        assertEquals("The download manager is disabled", ShadowToast.getTextOfLatestToast());
    }
}
