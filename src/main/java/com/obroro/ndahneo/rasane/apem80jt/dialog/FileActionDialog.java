/*
 * Builds its dialog once in the constructor, so show may be called again on the same instance.
 */
package com.obroro.ndahneo.rasane.apem80jt.dialog;

import android.content.Context;
import android.support.v7.app.AlertDialog;

import com.obroro.ndahneo.rasane.apem80jt.R;

/**
 * The actions on a local file, under its name. The listener gets the index of the chosen one:
 * 0 open in player, 1 share, 2 open with, 3 delete.
 */
public class FileActionDialog {

    public interface ActionListener {
        void onAction(int itemId);
    }

    private final AlertDialog dialog;

    public FileActionDialog(Context context, String title, ActionListener listener) {
        dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setItems(R.array.file_actions, (d, which) -> listener.onAction(which))
                .create();
    }

    public void show() {
        dialog.show();
    }
}
