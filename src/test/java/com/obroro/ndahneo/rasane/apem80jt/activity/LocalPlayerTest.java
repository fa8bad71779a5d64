/*
 * Runs LocalPlayer on small WAV files written to the cache directory, passing their paths as
 * videoFile and audioFile extras. The first test covers permissions and merged playback. Without
 * READ_MEDIA_VIDEO and READ_MEDIA_AUDIO the screen asks for them and leaves the player empty.
 * After the grant, a second instance prepares both files as one item and releases the player on
 * destroy. The second test covers how fullscreen and back move between the two orientations.
 */
package com.obroro.ndahneo.rasane.apem80jt.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;
import com.obroro.ndahneo.rasane.apem80jt.R;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LocalPlayerTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** 0.5 s of silent 8 kHz mono WAV; ExoPlayer sniffs it whatever the name. */
    private String wav(String name) throws Exception {
        // allocate gives zeroed bytes, so everything after the header is silence. Only the file
        // names differ between the "video" and the audio file.
        ByteBuffer b = ByteBuffer.allocate(8044).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(8036).put("WAVEfmt ".getBytes()).putInt(16).putInt(0x10001)
                .putInt(8000).putInt(16000).putInt(0x100002).put("data".getBytes()).putInt(8000);
        File file = new File(app.getCacheDir(), name);
        // Files.write replaces any earlier file of that name, so a name can be reused.
        Files.write(file.toPath(), b.array());
        return file.getAbsolutePath();
    }

    private ActivityController<LocalPlayer> start(String videoFile, String audioFile) {
        Intent intent = new Intent(app, LocalPlayer.class).putExtra("videoFile", videoFile).putExtra("audioFile", audioFile);
        // setup runs through create, start and resume, so the permission request or the playback
        // start has already happened when this returns.
        return Robolectric.buildActivity(LocalPlayer.class, intent).setup();
    }

    private static Player player(LocalPlayer activity) {
        return ((PlayerView) activity.findViewById(R.id.playerView)).getPlayer();
    }

    /** What the system's dialog gives when the user allows the request. */
    private void grant() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_AUDIO);
    }

    @Test
    public void asksForMediaAccessThenPlaysVideoOnlyFileMergedWithItsAudio() throws Exception {
        String video = wav("Song (abc123 video_only).mp4");
        String audio = wav("Song (abc123 audio).m4a");
        // Built before any grant, so this instance must ask for the permissions and stay open
        // without a media item.
        LocalPlayer asking = start(video, audio).get();
        assertArrayEquals(new String[]{Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_AUDIO},
                shadowOf(asking).getLastRequestedPermission().requestedPermissions);
        assertEquals(Player.STATE_IDLE, player(asking).getPlaybackState());
        assertNull(player(asking).getCurrentMediaItem());
        assertFalse(asking.isFinishing());

        grant();
        // A fresh instance is built after the grant; no permission result is ever delivered to the
        // first one.
        ActivityController<LocalPlayer> playing = start(video, audio);
        Player player = player(playing.get());
        long end = System.currentTimeMillis() + 10_000;
        // STATE_READY ranks above IDLE and BUFFERING, so the loop ends once the player is ready or
        // ended. idleFor advances the looper in 10 ms steps while the player's threads load,
        // failing after ten seconds.
        while (player.getPlaybackState() < Player.STATE_READY) {
            assertTrue("not ready", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(5);
        }
        // The current item's URI is the video path. The audio file joins it as a second track
        // group, not as a separate playlist entry.
        assertEquals(video, player.getCurrentMediaItem().playbackProperties.uri.getPath());
        // A track group from each file: one merged item.
        assertEquals(2, player.getCurrentTrackGroups().length);

        // Destroyed by the system, not left by back: the player is released.
        playing.destroy();
        // Only destroy, no back: the player must be idle afterwards.
        assertEquals(Player.STATE_IDLE, player.getPlaybackState());
    }

    @Test
    public void fullscreenTurnsToLandscapeAndBackLeavesLandscapeFirst() throws Exception {
        grant();
        ActivityController<LocalPlayer> controller = start(wav("clip.mp4"), null);
        LocalPlayer activity = controller.get();
        activity.findViewById(R.id.fullscreen).performClick();
        // Fullscreen asks for landscape. The test then changes the configuration itself, since the
        // requested orientation alone does not change the qualifiers.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        activity.onBackPressed();
        // The first back in landscape only returns to portrait and keeps the screen open. The
        // second back, now in portrait, finishes it.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        assertFalse(activity.isFinishing());
        RuntimeEnvironment.setQualifiers("+port");
        controller.configurationChange();
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        controller.destroy();
    }
}
