package com.obroro.ndahneo.rasane.apem80jt.dialog;

import android.content.Context;
import com.obroro.ndahneo.rasane.apem80jt.model.player.Stream;

// PLACEHOLDER
public class FormatChooserDialog {
    public interface ActionListener { void onAction(int action); }
    public FormatChooserDialog(Context context, Stream.StreamType type, ActionListener listener) {}
    public void show() {}
}
