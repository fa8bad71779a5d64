/*
 * Binds a fixed array of files to rows. The array is kept as given and never changed, so the order
 * and count are the caller's. Each row shows the name, a short size and a locale date, and a tap
 * passes the File to the FileListener.
 */
package com.obroro.ndahneo.rasane.apem80jt.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateFormat;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obroro.ndahneo.rasane.apem80jt.R;

import java.io.File;
import java.util.Date;

/**
 * Lists local files in the given order: name, then size and date of last change. A tap hands the
 * file to the listener.
 */
public class FileAdapter extends RecyclerView.Adapter<FileAdapter.Holder> {

    public interface FileListener {
        void onFileClick(File file);
    }

    private final File[] files;
    private final FileListener listener;

    public FileAdapter(File[] files, FileListener listener) {
        // The array is held, not copied, so a changed entry shows only when its row binds again; a
        // null array makes getItemCount throw.
        this.files = files;
        this.listener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_file, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        File file = files[position];
        Context context = holder.itemView.getContext();
        holder.name.setText(file.getName());
        // The size comes from formatShortFileSize and the date from the device's date format,
        // joined by ", ". A file that does not exist reports a length and last-modified time of 0.
        holder.detail.setText(Formatter.formatShortFileSize(context, file.length()) + ", "
                + DateFormat.getDateFormat(context).format(new Date(file.lastModified())));
        // Set on every bind because rows are recycled and must hand over the file now shown.
        holder.itemView.setOnClickListener(v -> listener.onFileClick(file));
    }

    @Override
    public int getItemCount() {
        return files.length;
    }

    /**
     * Keeps the two text views so that binding needs no lookup.
     */
    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView detail;

        Holder(View view) {
            super(view);
            name = view.findViewById(R.id.name);
            detail = view.findViewById(R.id.detail);
        }
    }
}
