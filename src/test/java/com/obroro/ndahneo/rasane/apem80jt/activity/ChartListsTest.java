/*
 * Drives the chart screens against StandInServer. Cards on a loaded MainPage are clicked, and the
 * intents they start are fed to Robolectric to build VideoChartList, ArtistsList and
 * ChartViewArtists. Assertions pin titles, row counts and extras to the data the server returns,
 * and follow a row on into ViewChannel or Search. The count, item and text helpers come from
 * MainPageTest.
 */
package com.obroro.ndahneo.rasane.apem80jt.activity;

import static com.obroro.ndahneo.rasane.apem80jt.activity.MainPageTest.count;
import static com.obroro.ndahneo.rasane.apem80jt.activity.MainPageTest.item;
import static com.obroro.ndahneo.rasane.apem80jt.activity.MainPageTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;

import com.obroro.ndahneo.rasane.apem80jt.R;
import com.obroro.ndahneo.rasane.apem80jt.TestServer;
import com.obroro.ndahneo.rasane.apem80jt.server.StandInServer;
import com.obroro.ndahneo.rasane.apem80jt.utility.Config;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ChartListsTest {

    @Before
    public void setUp() {
        // Runs before each test; the first test starts the server and the rest reuse it.
        TestServer.start();
    }

    /** The intent that tapping a card of the home chart starts. */
    private static Intent openCard(int cardId) {
        // startLoaded waits until the trending list has rows, so the click lands on a filled page.
        // getNextStartedActivity takes the intent out of the queue, so each call returns a new
        // one.
        MainPage page = MainPageTest.startLoaded();
        page.findViewById(cardId).performClick();
        return shadowOf(page).getNextStartedActivity();
    }

    private static CharSequence title(android.app.Activity screen) {
        return ((Toolbar) screen.findViewById(R.id.toolbar)).getTitle();
    }

    @Test
    public void videoChartListShowsTheWholeChart() {
        VideoChartList screen = Robolectric.buildActivity(VideoChartList.class, openCard(R.id.cardViewTop)).setup().get();
        assertEquals("Top music videos United States", title(screen));
        // Read right after setup with no wait, so the test holds that the whole chart is listed by
        // then.
        assertEquals(15, count(screen, R.id.recyclerView));
        // The eighth video has no artist, so its channel is offered instead.
        item(screen, R.id.recyclerView, 7).findViewById(R.id.subtitle).performClick();
        Intent channel = shadowOf(screen).getNextStartedActivity();
        assertEquals(ViewChannel.class.getName(), channel.getComponent().getClassName());
        assertEquals("Pitchside Daily", channel.getStringExtra("channelName"));
        // A row with an artist searches "artist title", and Search finds that video.
        item(screen, R.id.recyclerView, 0).findViewById(R.id.search).performClick();
        // The intent from the search button starts a real Search screen, which fills from the
        // server later, hence the waitFor.
        Search search = Robolectric.buildActivity(Search.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        TestServer.waitFor(() -> count(search, R.id.recyclerView) == 1);
        assertEquals("Endless Love Tonight", text(item(search, R.id.recyclerView, 0), R.id.title));
    }

    @Test
    public void artistsListOpensAnArtistsVideos() {
        ArtistsList screen = Robolectric.buildActivity(ArtistsList.class, openCard(R.id.cardViewArtis)).setup().get();
        assertEquals("Top artists United States", title(screen));
        assertEquals(5, count(screen, R.id.recyclerView));
        item(screen, R.id.recyclerView, 0).performClick();
        Intent artist = shadowOf(screen).getNextStartedActivity();
        assertEquals("Mira Sol", artist.getStringExtra("title"));
        // The artist id travels as artistsId, and the thumbnail extra is the settings host
        // followed by /a/ and that id.
        assertEquals("UChFfb1amXMWwRjRDOQtqvsF", artist.getStringExtra("artistsId"));
        String baseUrl = new Config(RuntimeEnvironment.getApplication()).getBaseUrl();
        assertEquals(baseUrl + "/a/UChFfb1amXMWwRjRDOQtqvsF", artist.getStringExtra("thumbnail"));
    }

    @Test
    public void chartViewArtistsListsTheArtistsVideos() {
        // The thumbnail extra is empty here, and the assertion below expects the picture view to
        // stay GONE.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChartViewArtists.class)
                .putExtra("title", "Mira Sol").putExtra("artistsId", "UChFfb1amXMWwRjRDOQtqvsF").putExtra("thumbnail", "");
        ChartViewArtists screen = Robolectric.buildActivity(ChartViewArtists.class, intent).setup().get();
        assertEquals("Mira Sol", title(screen));
        TestServer.waitFor(() -> count(screen, R.id.recyclerView) > 0);
        // Waits for more than zero rows, then expects exactly 4, so a list that kept growing after
        // the first answer would fail.
        assertEquals(4, count(screen, R.id.recyclerView));
        assertEquals(View.GONE, screen.findViewById(R.id.picture).getVisibility());
        item(screen, R.id.recyclerView, 0).performClick();
        assertEquals("j9KMgtDFQVM", shadowOf(screen).getNextStartedActivity().getStringExtra("videoId"));
    }

    @Test
    public void artistsOfTheHomeCardOpenWithTheirPictures() {
        MainPage page = MainPageTest.startLoaded();
        // Holds pixel (0,0) of the first two artists' pictures. Different colours show that each
        // screen loaded its own artist's image and not one shared picture.
        int[] colours = new int[2];
        for (int i = 0; i < 2; i++) {
            item(page, R.id.recyclerViewArtist, i).performClick();
            ChartViewArtists screen = Robolectric.buildActivity(ChartViewArtists.class, shadowOf(page).getNextStartedActivity()).setup().get();
            ImageView picture = screen.findViewById(R.id.picture);
            // Waits until the picture is visible, then expects a BitmapDrawable whose width is
            // ARTIST_PICTURE_SIZE.
            TestServer.waitFor(() -> picture.getVisibility() == View.VISIBLE);
            Bitmap bitmap = ((BitmapDrawable) picture.getDrawable()).getBitmap();
            assertEquals(StandInServer.ARTIST_PICTURE_SIZE, bitmap.getWidth());
            colours[i] = bitmap.getPixel(0, 0);
        }
        assertNotEquals(colours[0], colours[1]);
    }
}
