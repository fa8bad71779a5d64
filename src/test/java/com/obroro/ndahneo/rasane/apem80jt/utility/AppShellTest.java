/*
 * Covers behaviour every screen shares through the base activity. It checks the app check run by
 * Core.app, the banner placed in each screen's adView container, and the search, up, home and back
 * handling. The copied screens are subclasses that report a different package name, which makes
 * the app check fail so its toast and store link can be observed on a player and on a chart list.
 */
package com.obroro.ndahneo.rasane.apem80jt.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdView;
import com.obroro.ndahneo.rasane.apem80jt.R;
import com.obroro.ndahneo.rasane.apem80jt.activity.LocalPlayer;
import com.obroro.ndahneo.rasane.apem80jt.activity.LocalVideo;
import com.obroro.ndahneo.rasane.apem80jt.activity.MainPage;
import com.obroro.ndahneo.rasane.apem80jt.activity.Search;
import com.obroro.ndahneo.rasane.apem80jt.activity.VideoChartList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/**
 * The app check, the ads every screen places, and BaseActivity's menu items and up button.
 */
@RunWith(RobolectricTestRunner.class)
public class AppShellTest {

    /** The player and a chart list as they run when the app is copied under another package. */
    public static class CopiedPlayer extends LocalPlayer {
        /**
         * Overriding getPackageName is enough to make the screen see itself as running under
         * another package; the nested classes are public and static so Robolectric can create them
         * by reflection without an outer instance.
         */
        @Override
        public String getPackageName() {
            return "com.example.copy";
        }
    }

    public static class CopiedChartList extends VideoChartList {
        /**
         * The same override on a chart list, so the failed check is seen from a second kind of
         * screen.
         */
        @Override
        public String getPackageName() {
            return "com.example.copy";
        }
    }

    @Test
    public void failedAppCheckSaysSoAndLeavesTheScreenOpen() {
        // Baseline: the real application passes the check, so the failures below come from the
        // package name alone.
        assertTrue(Core.app(RuntimeEnvironment.getApplication()));
        for (Class<? extends Activity> type : Arrays.asList(CopiedPlayer.class, CopiedChartList.class)) {
            Activity screen = Robolectric.buildActivity(type).setup().get();
            // A failed check shows a toast and opens the store listing for the package the screen
            // reports, yet leaves the screen open.
            assertEquals(screen.getString(R.string.invalid_app), ShadowToast.getTextOfLatestToast());
            assertEquals("market://details?id=com.example.copy", shadowOf(screen).getNextStartedActivity().getDataString());
            assertFalse(screen.isFinishing());
        }
    }

    @Test
    public void bannerWithTheConfiguredIdLandsInAdView() {
        LocalVideo screen = Robolectric.buildActivity(LocalVideo.class).setup().get();
        LinearLayout adView = screen.findViewById(R.id.adView);
        // Exactly one AdView lands in the container, carrying the banner unit id from
        // configuration.
        assertEquals(1, adView.getChildCount());
        assertEquals("standin-banner-id", ((AdView) adView.getChildAt(0)).getAdUnitId());
    }

    @Test
    public void menuItemsLeadOnAndUpLeavesWhileNoAdFills() {
        LocalVideo screen = Robolectric.buildActivity(LocalVideo.class).setup().get();
        ShadowActivity shadow = shadowOf(screen);

        // The search item starts Search and leaves this screen running.
        shadow.clickMenuItem(R.id.search_icon);
        assertEquals(Search.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        assertFalse(screen.isFinishing());

        // The up button finishes the screen.
        shadow.clickMenuItem(android.R.id.home);
        assertTrue(screen.isFinishing());

        // A fresh screen is needed because the first one is already finishing. The app's own
        // R.id.home item, distinct from android.R.id.home, starts MainPage instead of finishing.
        LocalVideo other = Robolectric.buildActivity(LocalVideo.class).setup().get();
        other.onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(R.id.home));
        Intent home = shadowOf(other).getNextStartedActivity();
        assertEquals(MainPage.class.getName(), home.getComponent().getClassName());
        assertFalse(other.isFinishing());
    }

    @Test
    public void backLeavesWhileNoAdFills() {
        LocalVideo screen = Robolectric.buildActivity(LocalVideo.class).setup().get();
        // Back finishes the screen directly.
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }
}
