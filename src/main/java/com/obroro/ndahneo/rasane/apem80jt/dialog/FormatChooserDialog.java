/*
 * Chooses the action list by stream type when constructed and builds the dialog once, so show can
 * be called again.
 */
package com.obroro.ndahneo.rasane.apem80jt.dialog;

import android.content.Context;
import android.support.v7.app.AlertDialog;

import com.obroro.ndahneo.rasane.apem80jt.R;
import com.obroro.ndahneo.rasane.apem80jt.model.player.Stream;

/**
 * The actions on one stream. The index handed to the listener is the action's number: 0 download,
 * 1 copy link, 2 share, 3 open with. A video-only stream downloads with its audio and is not
 * offered to other apps, which would play it without sound; its list just ends earlier, so the
 * numbers stay the same.
 */
public class FormatChooserDialog {

    public interface ActionListener {
        void onAction(int action);
    }

    private final AlertDialog dialog;

    public FormatChooserDialog(Context context, Stream.StreamType type, ActionListener listener) {
        // VIDEO and AUDIO streams share the full list; only VIDEO_ONLY gets the shorter one.
        int actions = type == Stream.StreamType.VIDEO_ONLY ? R.array.stream_actions_video_only : R.array.stream_actions;
        dialog = new AlertDialog.Builder(context)
                .setTitle(R.string.stream_actions)
                .setItems(actions, (d, which) -> listener.onAction(which))
                .create();
    }

    public void show() {
        dialog.show();
    }
}
