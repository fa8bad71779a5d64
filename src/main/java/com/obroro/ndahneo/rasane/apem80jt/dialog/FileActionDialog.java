package com.obroro.ndahneo.rasane.apem80jt.dialog;

import android.content.Context;

// PLACEHOLDER
public class FileActionDialog {
    public interface ActionListener { void onAction(int itemId); }
    public FileActionDialog(Context context, String title, ActionListener listener) {}
    public void show() {}
}
