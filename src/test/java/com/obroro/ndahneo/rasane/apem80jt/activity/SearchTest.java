/*
 * Drives the Search screen against TestServer. A query arrives as the "query" extra or from the
 * search field, results load into the recycler after setup returns, and rows open ViewVideo or
 * ViewChannel. Every test starts the server first and polls with TestServer.waitFor until the
 * expected item count appears.
 */
package com.obroro.ndahneo.rasane.apem80jt.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.obroro.ndahneo.rasane.apem80jt.R;
import com.obroro.ndahneo.rasane.apem80jt.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    /**
     * Set by start(); each test works on a single screen.
     */
    private Search search;
    private RecyclerView recycler;

    @Before
    public void setUp() {
        // Runs before each test so Search has a server to query as soon as it is built.
        TestServer.start();
    }

    private void start(String query) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Search.class).putExtra("query", query);
        search = Robolectric.buildActivity(Search.class, intent).setup().get();
        recycler = search.findViewById(R.id.recyclerView);
    }

    /**
     * Lays the list out again on every call because the item count changes as pages arrive.
     * measure(0, 0) passes unspecified size specs, and the explicit layout binds the visible view
     * holders.
     */
    private TextView view(int position, int id) {
        recycler.measure(0, 0);
        recycler.layout(0, 0, 1080, 1920);
        return recycler.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    @Test
    public void queryExtraListsOnlyMatchingVideosAndOpensThem() {
        start("Dance");
        // Seven of the server's videos match, and the loop then checks that each title really
        // contains the word.
        TestServer.waitFor(() -> recycler.getAdapter().getItemCount() == 7);
        for (int i = 0; i < 7; i++) {
            assertTrue(view(i, R.id.title).getText().toString().contains("Dance"));
        }
        // Durations are shown as minutes and seconds.
        assertEquals("3:07", view(0, R.id.detail).getText().toString());
        ((View) view(0, R.id.title).getParent()).performClick();
        Intent video = shadowOf(search).getNextStartedActivity();
        assertEquals(ViewVideo.class.getName(), video.getComponent().getClassName());
        assertEquals("QfKt4-3hc17", video.getStringExtra("videoId"));
        view(0, R.id.subtitle).performClick();
        Intent channel = shadowOf(search).getNextStartedActivity();
        assertEquals(ViewChannel.class.getName(), channel.getComponent().getClassName());
        assertEquals("UC3-tABAqp0__2EngCBUBo2J", channel.getStringExtra("channelId"));
        assertEquals("Aurora Music Hall", channel.getStringExtra("channelName"));
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPage() {
        // A dash holds no word, so all 36 videos match: two pages of 25.
        start("-");
        TestServer.waitFor(() -> recycler.getAdapter().getItemCount() == 25);
        view(0, R.id.title); // lays the list out
        // Scrolling to index 24, the last of the first page, must fetch the next page; a count of
        // 36 means the remaining 11 were appended rather than swapped in.
        recycler.smoothScrollToPosition(24);
        TestServer.waitFor(() -> recycler.getAdapter().getItemCount() == 36);
    }

    @Test
    public void emptyQuerySaysSoAndANewQueryReplacesTheList() {
        start("Love");
        TestServer.waitFor(() -> recycler.getAdapter().getItemCount() == 6);
        EditText field = search.findViewById(R.id.searchField);
        field.setText("   ");
        // Whitespace alone counts as empty: a toast, no loading indicator, and the previous six
        // results kept.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(search.getString(R.string.search_empty), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, search.findViewById(R.id.loading).getVisibility());
        assertEquals(6, recycler.getAdapter().getItemCount());

        field.setText("love song");
        // The menu's search icon runs the field's query in place, so no activity starts and the
        // list is replaced by the single match.
        shadowOf(search).clickMenuItem(R.id.search_icon);
        assertNull(shadowOf(search).getNextStartedActivity());
        TestServer.waitFor(() -> recycler.getAdapter().getItemCount() == 1);
        assertEquals("Golden Hour Love Song", view(0, R.id.title).getText().toString());
    }
}
