package com.obroro.ndahneo.rasane.apem80jt.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContextWrapper;
import android.content.Intent;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdView;
import com.obroro.ndahneo.rasane.apem80jt.R;
import com.obroro.ndahneo.rasane.apem80jt.activity.LocalVideo;
import com.obroro.ndahneo.rasane.apem80jt.activity.MainPage;
import com.obroro.ndahneo.rasane.apem80jt.activity.Search;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * The app check, the ads every screen places, and BaseActivity's menu items and up button.
 */
@RunWith(RobolectricTestRunner.class)
public class AppShellTest {

    @Test
    public void appCheckPassesOnlyUnderTheAppsOwnPackage() {
        assertTrue(Core.app(RuntimeEnvironment.getApplication()));
        ContextWrapper other = new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public String getPackageName() {
                return "com.example.copy";
            }
        };
        assertFalse(Core.app(other));
    }

    @Test
    public void bannerWithTheConfiguredIdLandsInAdView() {
        LocalVideo screen = Robolectric.buildActivity(LocalVideo.class).setup().get();
        LinearLayout adView = screen.findViewById(R.id.adView);
        assertEquals(1, adView.getChildCount());
        assertEquals("standin-banner-id", ((AdView) adView.getChildAt(0)).getAdUnitId());
    }

    @Test
    public void menuItemsLeadOnAndUpLeavesWhileNoAdFills() {
        LocalVideo screen = Robolectric.buildActivity(LocalVideo.class).setup().get();
        ShadowActivity shadow = shadowOf(screen);

        shadow.clickMenuItem(R.id.search_icon);
        assertEquals(Search.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        assertFalse(screen.isFinishing());

        shadow.clickMenuItem(android.R.id.home);
        assertTrue(screen.isFinishing());

        LocalVideo other = Robolectric.buildActivity(LocalVideo.class).setup().get();
        other.onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(R.id.home));
        Intent home = shadowOf(other).getNextStartedActivity();
        assertEquals(MainPage.class.getName(), home.getComponent().getClassName());
        assertFalse(other.isFinishing());
    }

    @Test
    public void backLeavesWhileNoAdFills() {
        LocalVideo screen = Robolectric.buildActivity(LocalVideo.class).setup().get();
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }
}
