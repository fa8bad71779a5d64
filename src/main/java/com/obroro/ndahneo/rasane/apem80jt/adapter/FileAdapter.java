package com.obroro.ndahneo.rasane.apem80jt.adapter;

import java.io.File;

// PLACEHOLDER
public class FileAdapter extends android.support.v7.widget.RecyclerView.Adapter<android.support.v7.widget.RecyclerView.ViewHolder> {
    public interface FileListener { void onFileClick(File file); }
    public FileAdapter(File[] files, FileListener listener) {}
    @Override public android.support.v7.widget.RecyclerView.ViewHolder onCreateViewHolder(android.view.ViewGroup p, int t) { return null; }
    @Override public void onBindViewHolder(android.support.v7.widget.RecyclerView.ViewHolder h, int i) {}
    @Override public int getItemCount() { return 0; }
}
