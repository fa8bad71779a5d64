/*
 * Opens ViewChannel with a channel id and name, then waits for TestServer to deliver the channel's
 * nine videos. It then exercises pull-to-refresh, the toolbar title, row content and a row tap
 * that opens ViewVideo. Loading happens after setup, so every check that depends on it polls
 * through TestServer.waitFor.
 */
package com.obroro.ndahneo.rasane.apem80jt.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.obroro.ndahneo.rasane.apem80jt.R;
import com.obroro.ndahneo.rasane.apem80jt.TestServer;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ViewChannelTest {

    @Test
    public void listsTheChannelsVideosWithDurationsAndOpensOne() throws Exception {
        TestServer.start();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ViewChannel.class)
                .putExtra("channelId", "UC3-tABAqp0__2EngCBUBo2J").putExtra("channelName", "Aurora Music Hall");
        ViewChannel activity = Robolectric.buildActivity(ViewChannel.class, intent).setup().get();
        RecyclerView recycler = activity.findViewById(R.id.recyclerView);
        TestServer.waitFor(() -> recycler.getAdapter().getItemCount() == 9);

        // Two pulls to refresh, the second while the first loads: the first page replaces the list once.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        // The refresh listener sits in a private SwipeRefreshLayout field, read by reflection so
        // onRefresh can be called without a swipe gesture; the field name ties the test to the
        // support library's internals.
        listener.setAccessible(true);
        SwipeRefreshLayout.OnRefreshListener refresh = (SwipeRefreshLayout.OnRefreshListener) listener.get(activity.findViewById(R.id.swipeRefreshLayout));
        refresh.onRefresh();
        refresh.onRefresh();
        // The loading view going GONE marks the end of the refresh, and nine rows afterwards shows
        // that neither call appended a second copy.
        TestServer.waitFor(() -> activity.findViewById(R.id.loading).getVisibility() == View.GONE);
        assertEquals(9, recycler.getAdapter().getItemCount());
        // Measuring and laying out binds the view holders, so row 0 can be read.
        recycler.measure(0, 0);
        recycler.layout(0, 0, 1080, 1920);
        RecyclerView.ViewHolder first = recycler.findViewHolderForAdapterPosition(0);

        // The toolbar title comes from the channelName extra.
        assertEquals("Aurora Music Hall", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString());
        assertEquals("Endless Love Tonight", ((TextView) first.itemView.findViewById(R.id.title)).getText().toString());
        // Durations are shown as minutes and seconds.
        assertEquals("3:34", ((TextView) first.itemView.findViewById(R.id.detail)).getText().toString());
        first.itemView.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ViewVideo.class.getName(), started.getComponent().getClassName());
        assertEquals("j9KMgtDFQVM", started.getStringExtra("videoId"));
    }
}
