package com.obroro.ndahneo.rasane.apem80jt.activity;

import static org.junit.Assert.assertEquals;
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

    private Search search;
    private RecyclerView recycler;

    @Before
    public void setUp() {
        TestServer.start();
    }

    private void start(String query) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Search.class).putExtra("query", query);
        search = Robolectric.buildActivity(Search.class, intent).setup().get();
        recycler = search.findViewById(R.id.recyclerView);
    }

    private TextView view(int position, int id) {
        recycler.measure(0, 0);
        recycler.layout(0, 0, 1080, 1920);
        return recycler.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    @Test
    public void queryExtraListsOnlyMatchingVideosAndOpensThem() {
        start("Dance");
        TestServer.waitFor(() -> recycler.getAdapter().getItemCount() == 7);
        for (int i = 0; i < 7; i++) {
            assertTrue(view(i, R.id.title).getText().toString().contains("Dance"));
        }
        view(0, R.id.title).performClick();
        // ...
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPage() {
        start("e");
        TestServer.waitFor(() -> recycler.getAdapter().getItemCount() == 25);
        recycler.measure(0, 0);
        recycler.layout(0, 0, 1080, 1920);
        recycler.smoothScrollToPosition(24);
        TestServer.waitFor(() -> recycler.getAdapter().getItemCount() == 34);
    }
}
