/*
 * Tests LocalVideo against files in a folder named after the app package under the public DCIM
 * directory. Each test writes files with chosen modification times, opens the screen and reads the
 * list through laid-out RecyclerView rows. A row is picked by clicking it and choosing an entry in
 * the AlertDialog that opens. Private fields of FileProvider and SwipeRefreshLayout are reached by
 * reflection to clear a cache and to fire a refresh.
 */
package com.obroro.ndahneo.rasane.apem80jt.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.obroro.ndahneo.rasane.apem80jt.R;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LocalVideoTest {

    private File dir;

    /**
     * Reads a declared, possibly private, field; a null owner reads a static field.
     */
    private static Object field(Class<?> type, String name, Object owner) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    @Before
    public void setUp() throws Exception {
        dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "com.obroro.ndahneo.rasane.apem80jt");
        // The folder is created before each test, and the result of mkdirs is not checked.
        dir.mkdirs();
        // Robolectric's storage root (external-path) is apart from DCIM; FileProvider caches it.
        ShadowEnvironment.setExternalStorageDirectory(dir.getParentFile().getParentFile().toPath());
        ((Map<?, ?>) field(FileProvider.class, "sCache", null)).clear();
    }

    private File write(String name, long date) throws Exception {
        File file = new File(dir, name);
        file.createNewFile();
        // A date of 1 maps to 100,000,000,000 ms after the epoch. Only the order of the numbers
        // matters, and the steps are wide enough to survive any rounding of file times.
        file.setLastModified(date * 100_000_000_000L);
        return file;
    }

    private static RecyclerView open() {
        return Robolectric.buildActivity(LocalVideo.class).setup().get().findViewById(R.id.recyclerView);
    }

    private static View item(RecyclerView recycler, int position) {
        // measure(0, 0) is an UNSPECIFIED measure. The layout at 1080x1920 then binds only the
        // rows that fit, so a row past that height has no view holder.
        recycler.measure(0, 0);
        recycler.layout(0, 0, 1080, 1920);
        return recycler.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String names(RecyclerView recycler) {
        String names = "";
        for (int i = 0; i < recycler.getAdapter().getItemCount(); i++) {
            names += ((TextView) item(recycler, i).findViewById(R.id.name)).getText() + " ";
        }
        return names.trim();
    }

    private static void chooseOnFirst(RecyclerView recycler, int action) {
        // performItemClick passes the choice as both position and id. The tests use 0 to open in
        // the player and 3 to delete.
        item(recycler, 0).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, action, action);
    }

    @Test
    public void listsMediaFilesNewestFirstAndRefreshReloads() throws Exception {
        write("a.mp4", 5);
        write("c.m4a", 6);
        write("notes.txt", 7);
        write("b.webm", 1);
        RecyclerView recycler = open();
        // notes.txt is left out and the rest are ordered newest first: c (6), a (5), b (1).
        assertEquals("c.m4a a.mp4 b.webm", names(recycler));
        // Same names, dates reversed: only sorting gives both orders.
        write("b.webm", 6);
        write("c.m4a", 1);
        // The refresh listener is read from a private field of SwipeRefreshLayout and called
        // directly, running the same code a swipe would.
        Object swipe = ((LocalVideo) recycler.getContext()).findViewById(R.id.swipeRefreshLayout);
        ((SwipeRefreshLayout.OnRefreshListener) field(SwipeRefreshLayout.class, "mListener", swipe)).onRefresh();
        assertEquals("b.webm a.mp4 c.m4a", names(recycler));
    }

    @Test
    public void openInPlayerPassesVideoOnlyFileWithItsAudio() throws Exception {
        File audio = write("Song (abc123 audio).m4a", 1);
        // The video-only file is newer, so it is the first row; the shared id abc123 is what pairs
        // it with the audio file.
        File video = write("Song (abc123 video_only).mp4", 2);
        RecyclerView recycler = open();
        chooseOnFirst(recycler, 0);
        Intent started = shadowOf((LocalVideo) recycler.getContext()).getNextStartedActivity();
        assertEquals(LocalPlayer.class.getName(), started.getComponent().getClassName());
        assertEquals(video.getAbsolutePath(), started.getStringExtra("videoFile"));
        assertEquals(audio.getAbsolutePath(), started.getStringExtra("audioFile"));
    }

    @Test
    public void deleteRemovesFileAndReloads() throws Exception {
        File file = write("clip.mp4", 2);
        write("other.mp4", 1);
        RecyclerView recycler = open();
        // clip.mp4 is newer, so it is the first row. After the delete the list reloads and only
        // other.mp4 remains.
        chooseOnFirst(recycler, 3);
        assertFalse(file.exists());
        assertEquals("other.mp4", names(recycler));
    }
}
