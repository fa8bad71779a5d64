package com.obroro.ndahneo.rasane.apem80jt.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.support.design.widget.NavigationView;
import android.support.v7.widget.Toolbar;

import com.obroro.ndahneo.rasane.apem80jt.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainPageTest {

    @Test
    public void startsWithToolbarAndDrawerMenu() {
        MainPage page = Robolectric.buildActivity(MainPage.class).setup().get();
        Toolbar toolbar = page.findViewById(R.id.toolbar);
        assertNotNull(toolbar);
        NavigationView navigation = page.findViewById(R.id.navigationView);
        assertEquals(5, navigation.getMenu().size());
        assertEquals("Add URL", navigation.getMenu().getItem(1).getTitle().toString());
    }
}
