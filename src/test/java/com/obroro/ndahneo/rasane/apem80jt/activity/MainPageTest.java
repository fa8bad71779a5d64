/*
 * Tests MainPage against StandInServer and holds helpers that other tests import: startLoaded,
 * count, item, text, started and pause. SettingsShadow lets a test change keys of the settings
 * file before the app reads it. The test puts values into SETTINGS and enables the shadow with a
 * Config annotation, and every Config built afterwards parses the changed JSON. setUp clears
 * SETTINGS so that values never carry over to the next test.
 */
package com.obroro.ndahneo.rasane.apem80jt.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.content.res.Resources;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.obroro.ndahneo.rasane.apem80jt.R;
import com.obroro.ndahneo.rasane.apem80jt.TestServer;
import com.obroro.ndahneo.rasane.apem80jt.data.CountryRepository;
import com.obroro.ndahneo.rasane.apem80jt.utility.Config;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowResources;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MainPageTest {

    /** Keys that {@link SettingsShadow} replaces in the shipped res/raw/settings.json. */
    static final Map<String, Object> SETTINGS = new HashMap<>();

    @Implements(Resources.class)
    public static class SettingsShadow extends ShadowResources {
        @RealObject
        Resources real;

        @Implementation
        protected InputStream openRawResource(int id) {
            // The reflector with @Direct calls the real Resources.openRawResource rather than this
            // shadow again, which would recurse.
            InputStream in = reflector(RawReader.class, real).openRawResource(id);
            if (id != R.raw.settings) {
                return in;
            }
            JsonObject json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            // Each entry replaces or adds a top-level member, converted to JSON by Gson. For
            // example, is_ghost true becomes "is_ghost":true, and Config.isLimited then returns
            // true.
            SETTINGS.forEach((key, value) -> json.add(key, new Gson().toJsonTree(value)));
            // The whole file is parsed and written back out, so the stream returned is a new UTF-8
            // copy of the changed JSON.
            return new ByteArrayInputStream(json.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    @ForType(Resources.class)
    interface RawReader {
        @Direct
        InputStream openRawResource(int id);
    }

    @Before
    public void setUp() {
        TestServer.start();
        // Cleared after the server starts and before the test puts its own values in.
        SETTINGS.clear();
    }

    static MainPage startLoaded() {
        MainPage page = Robolectric.buildActivity(MainPage.class).setup().get();
        // Rows in the trending list signal that the chart answer has arrived and the adapters are
        // filled.
        TestServer.waitFor(() -> count(page, R.id.recyclerViewTranding) > 0);
        return page;
    }

    static int count(Activity activity, int recyclerId) {
        return ((RecyclerView) activity.findViewById(recyclerId)).getAdapter().getItemCount();
    }

    static View item(Activity activity, int recyclerId, int position) {
        RecyclerView recycler = activity.findViewById(recyclerId);
        // Width exactly 1080 and height at most 1920, so rows below that height are not bound and
        // have no view holder.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        recycler.layout(0, 0, 1080, 1920);
        return recycler.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * The short class name is relative to the package, e.g. ".activity.Favorite".
     */
    static String started(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getShortClassName();
    }

    /** Runs the main looper for a while, for answers that must not change anything. */
    static void pause() {
        // The condition depends only on the clock, so this runs the looper for about 700 ms and
        // cannot hit waitFor's ten-second limit.
        long end = System.currentTimeMillis() + 700;
        TestServer.waitFor(() -> System.currentTimeMillis() > end);
    }

    @Test
    public void chartFillsTheFourCardsOfTheDefaultCountry() {
        MainPage page = startLoaded();
        assertEquals("United States", ((Toolbar) page.findViewById(R.id.toolbar)).getTitle());
        assertEquals(5, count(page, R.id.recyclerViewArtist));
        assertEquals(5, count(page, R.id.recyclerViewTrack));
        assertEquals(5, count(page, R.id.recyclerViewTop));
        assertEquals(5, count(page, R.id.recyclerViewTranding));
        assertEquals(View.VISIBLE, page.findViewById(R.id.cardViewTrending).getVisibility());
    }

    @Test
    public void chartItemOpensVideoArtistAndSearch() {
        MainPage page = startLoaded();
        View top = item(page, R.id.recyclerViewTop, 0);
        assertEquals("Endless Love Tonight", text(top, R.id.title));
        assertEquals("98,400,000 views", text(top, R.id.detail));
        top.performClick();
        assertEquals("j9KMgtDFQVM", shadowOf(page).getNextStartedActivity().getStringExtra("videoId"));
        top.findViewById(R.id.subtitle).performClick();
        assertEquals("UChFfb1amXMWwRjRDOQtqvsF", shadowOf(page).getNextStartedActivity().getStringExtra("artistsId"));
        top.findViewById(R.id.search).performClick();
        // The search query is the artist, then the title, joined by one space.
        assertEquals("Mira Sol Endless Love Tonight", shadowOf(page).getNextStartedActivity().getStringExtra("query"));
    }

    @Test
    public void countryPickReloadsTheChart() {
        MainPage page = startLoaded();
        Toolbar toolbar = page.findViewById(R.id.toolbar);
        // performIdentifierAction runs the menu item as a tap would, and the dialog it opens lists
        // Global first.
        toolbar.getMenu().performIdentifierAction(R.id.country, 0);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Global", dialog.getListView().getAdapter().getItem(0));
        dialog.getListView().performItemClick(null, 0, 0);
        assertEquals("Global", toolbar.getTitle());
        // Right after the pick the artist card is hidden. waitFor then expects 6 artists, more
        // than the 5 shown before, so the list must come from the new request.
        assertEquals(View.GONE, page.findViewById(R.id.cardViewArtis).getVisibility());
        TestServer.waitFor(() -> count(page, R.id.recyclerViewArtist) == 6);
    }

    @Test
    public void drawerEntriesStartTheirScreens() {
        MainPage page = Robolectric.buildActivity(MainPage.class).setup().get();
        Menu menu = ((NavigationView) page.findViewById(R.id.navigationView)).getMenu();
        String[] screens = {".activity.LocalVideo", ".activity.AddUrl", ".activity.Favorite", ".activity.History"};
        for (int i = 0; i < screens.length; i++) {
            // Drawer item ids run from 0 to 4 in entry order. Each started intent is taken from
            // the queue before the next click.
            menu.performIdentifierAction(i, 0);
            assertEquals(screens[i], started(page));
        }
        menu.performIdentifierAction(4, 0);
        assertEquals("market://details?id=" + page.getPackageName(), shadowOf(page).getNextStartedActivity().getDataString());
    }

    @Test
    @org.robolectric.annotation.Config(shadows = SettingsShadow.class)
    public void limitedModeLoadsNoChartAndOffersNoCountry() {
        SETTINGS.put("is_ghost", true);
        MainPage page = Robolectric.buildActivity(MainPage.class).setup().get();
        Menu menu = ((NavigationView) page.findViewById(R.id.navigationView)).getMenu();
        // Limited mode shows four entries and moves the ids: id 1 opens Favorite here, where id 2
        // did in the full drawer.
        assertEquals(4, menu.size());
        menu.performIdentifierAction(1, 0);
        assertEquals(".activity.Favorite", started(page));
        assertNull(((Toolbar) page.findViewById(R.id.toolbar)).getMenu().findItem(R.id.country));
        pause();
        assertEquals(View.GONE, page.findViewById(R.id.cardViewTrending).getVisibility());
        // No chart settings were stored during the pause.
        assertFalse(new File(page.getFilesDir(), "chart_settings.json").exists());
    }

    @Test
    public void chartUpdaterStoresThePageSettings() {
        MainPage page = Robolectric.buildActivity(MainPage.class).setup().get();
        // The file appears only once the page settings are stored. A new CountryRepository is then
        // expected to list six countries, among them JP as Japan.
        TestServer.waitFor(() -> new File(page.getFilesDir(), "chart_settings.json").exists());
        CountryRepository countries = new CountryRepository(page);
        assertEquals(6, countries.getCountries().size());
        assertEquals("Japan", countries.getCountry("JP").name);
    }

    @Test
    @org.robolectric.annotation.Config(shadows = SettingsShadow.class)
    public void failedRequestsKeepCardsHiddenAndSettingsShipped() {
        // Appends "none" to web_url and points charts_browse at /none, so both requests the page
        // makes are expected to fail.
        SETTINGS.put("web_url", new Config(RuntimeEnvironment.getApplication()).settings.webUrl + "none");
        SETTINGS.put("charts_browse", "/none");
        MainPage page = Robolectric.buildActivity(MainPage.class).setup().get();
        // The loading view going GONE marks the end of the failed attempt. The pause then checks
        // that no late answer makes a card show.
        TestServer.waitFor(() -> page.findViewById(R.id.loading).getVisibility() == View.GONE);
        pause();
        assertEquals(View.GONE, page.findViewById(R.id.cardViewTop).getVisibility());
        assertFalse(new File(page.getFilesDir(), "chart_settings.json").exists());
    }

    @Test
    public void unlistedCountryFallsBackToGlobal() {
        CountryRepository countries = new CountryRepository(RuntimeEnvironment.getApplication());
        // Codes match regardless of case ("us" finds United States), and an unlisted code gives
        // the Global entry.
        assertEquals("United States", countries.getCountry("us").name);
        assertEquals("Global", countries.getCountry("XX").name);
    }
}
