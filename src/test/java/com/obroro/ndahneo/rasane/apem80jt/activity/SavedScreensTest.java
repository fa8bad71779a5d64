/*
 * Checks the two saved lists and the link entry screen as a user reaches them through MainPage's
 * drawer. The tests write favorites and watch history through FavoriteChecker and
 * VideoStatsReporter on the application context, then open Favorite or History and read the rows
 * the screens show. Each screen is started from the intent the drawer tap produced, so the drawer
 * wiring is checked too. Lists are laid out by hand before rows are read, because Robolectric
 * binds no view holders until a layout pass runs.
 */
package com.obroro.ndahneo.rasane.apem80jt.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obroro.ndahneo.rasane.apem80jt.R;
import com.obroro.ndahneo.rasane.apem80jt.data.FavoriteChecker;
import com.obroro.ndahneo.rasane.apem80jt.data.VideoStatsReporter;
import com.obroro.ndahneo.rasane.apem80jt.model.player.VideoInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SavedScreensTest {

    /**
     * The stores written here share this application context with the screens, and the tests rely
     * on data saved here appearing in those screens' lists.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Builds a minimal video record. The channel id is the author prefixed with "UC-", so author X
     * gives "UC-X", which the history test reads back from the channel intent.
     */
    private static VideoInfo video(String videoId, String title, String author) {
        VideoInfo info = new VideoInfo();
        info.videoId = videoId;
        info.title = title;
        info.author = author;
        info.channelId = "UC-" + author;
        return info;
    }

    /** Taps the drawer entry in MainPage and starts the screen it asked for. */
    private static Activity openFromDrawer(int id, Class<? extends Activity> screen) {
        MainPage page = Robolectric.buildActivity(MainPage.class).setup().get();
        NavigationView navigation = page.findViewById(R.id.navigationView);
        // In the tests below, menu ids 1, 2 and 3 lead to AddUrl, Favorite and History;
        // performIdentifierAction runs the drawer's selection handler as a tap would.
        navigation.getMenu().performIdentifierAction(id, 0);
        // getNextStartedActivity pops the intent MainPage asked for. The class check comes before
        // that intent starts the screen, so the screen starts exactly as MainPage requested.
        Intent intent = shadowOf(page).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * Measures and lays out at a fixed 1080 by 1920 so RecyclerView binds view holders; without
     * this pass findViewHolderForAdapterPosition returns null and row() would throw.
     */
    private static RecyclerView laidOutList(Activity activity) {
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    /**
     * Reads a child view of the bound row at an adapter position, so laidOutList must run first.
     */
    private static TextView row(RecyclerView list, int position, int id) {
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    @Test
    public void favoriteIsSavedOnceAndListedNewestFirst() {
        FavoriteChecker favorites = new FavoriteChecker(context);
        assertTrue(favorites.addFavorite(video("j9KMgtDFQVM", "Endless Love Tonight", "Aurora Music Hall")));
        assertTrue(favorites.addFavorite(video("3XyhkMx8M1b", "Golden Hour Love Song", "Mira Sol")));
        // Adding an id that is already saved returns false and adds no row, as the count of two
        // below confirms.
        assertFalse(favorites.addFavorite(video("j9KMgtDFQVM", "Endless Love Tonight", "Aurora Music Hall")));
        assertTrue(favorites.isFavorite("j9KMgtDFQVM"));

        Activity screen = openFromDrawer(2, Favorite.class);
        RecyclerView list = laidOutList(screen);
        assertEquals(2, list.getAdapter().getItemCount());
        // Row 0 holds the video added last, so the newest favorite comes first.
        assertEquals("Golden Hour Love Song", row(list, 0, R.id.title).getText().toString());
        // Row 1 is the first favorite, and tapping it must open ViewVideo with that row's id.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(ViewVideo.class.getName(), next.getComponent().getClassName());
        assertEquals("j9KMgtDFQVM", next.getStringExtra("videoId"));
    }

    @Test
    public void historyListsWatchedVideosNewestFirstWithoutRepeats() {
        VideoStatsReporter reporter = new VideoStatsReporter(context);
        reporter.report(video("j9KMgtDFQVM", "Endless Love Tonight", "Aurora Music Hall"));
        reporter.report(video("3XyhkMx8M1b", "Golden Hour Love Song", "Mira Sol"));
        // Reporting the first video again moves it to the top rather than adding a row: the list
        // below has two entries with it first.
        reporter.report(video("j9KMgtDFQVM", "Endless Love Tonight", "Aurora Music Hall"));

        Activity screen = openFromDrawer(3, History.class);
        RecyclerView list = laidOutList(screen);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Endless Love Tonight", row(list, 0, R.id.title).getText().toString());
        assertEquals("Golden Hour Love Song", row(list, 1, R.id.title).getText().toString());
        // The subtitle view, not the whole row, leads to the channel, carrying the id built by
        // video() and the author as the channel name.
        row(list, 0, R.id.subtitle).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(ViewChannel.class.getName(), next.getComponent().getClassName());
        assertEquals("UC-Aurora Music Hall", next.getStringExtra("channelId"));
        assertEquals("Aurora Music Hall", next.getStringExtra("channelName"));
    }

    @Test
    public void addUrlOpensViewVideoWithTheIdOfEachLinkForm() {
        Activity screen = openFromDrawer(1, AddUrl.class);
        // Forms covered: a watch link with a trailing time parameter, a short link with a query, a
        // shorts path without a scheme, an embed path, a mobile link where v is not the first
        // parameter, and a bare id padded with spaces that must be trimmed.
        String[] links = {"https://www.youtube.com/watch?v=dQw4w9W-_Xc&t=42s", "https://youtu.be/dQw4w9W-_Xc?si=x",
                "youtube.com/shorts/dQw4w9W-_Xc", "https://www.youtube.com/embed/dQw4w9W-_Xc",
                "https://m.youtube.com/watch?feature=share&v=dQw4w9W-_Xc", " dQw4w9W-_Xc "};
        // One field is reused for all forms; each click's intent is popped before the next, so
        // every pass checks only its own start.
        for (String link : links) {
            ((EditText) screen.findViewById(R.id.url)).setText(link);
            screen.findViewById(R.id.open).performClick();
            Intent next = shadowOf(screen).getNextStartedActivity();
            // The link is the assertion message, so a failure names the form that broke.
            assertEquals(link, ViewVideo.class.getName(), next.getComponent().getClassName());
            assertEquals(link, "dQw4w9W-_Xc", next.getStringExtra("videoId"));
        }
    }

    @Test
    public void addUrlRefusesEmptyOrUnrecognisedLinkWithToast() {
        // Built directly rather than from the drawer, since only the refusal is under test.
        Activity screen = Robolectric.buildActivity(AddUrl.class, new Intent(context, AddUrl.class)).setup().get();
        String invalid = context.getString(R.string.add_url_invalid);
        // Blank input gets the empty message; a foreign host, a short link whose id has a twelfth
        // character and a bare id that is too short all get the invalid message.
        String[][] cases = {{"  ", context.getString(R.string.add_url_empty)}, {"https://example.com/watch?v=dQw4w9W-_Xc", invalid},
                {"https://youtu.be/dQw4w9W-_Xc1", invalid}, {"dQw4w9W", invalid}};
        for (String[] c : cases) {
            ((EditText) screen.findViewById(R.id.url)).setText(c[0]);
            screen.findViewById(R.id.open).performClick();
            // No activity may start on refusal, and the toast text tells the two refusals apart.
            assertNull(c[0], shadowOf(screen).getNextStartedActivity());
            assertEquals(c[0], c[1], ShadowToast.getTextOfLatestToast());
        }
    }
}
