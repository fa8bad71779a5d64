package com.obroro.ndahneo.rasane.apem80jt.adapter;

import com.obroro.ndahneo.rasane.apem80jt.model.player.Stream;
import java.util.List;

// PLACEHOLDER
public class StreamAdapter extends android.support.v7.widget.RecyclerView.Adapter<android.support.v7.widget.RecyclerView.ViewHolder> {
    public interface StreamListener { void onStreamClick(Stream stream); }
    public StreamAdapter(StreamListener listener) {}
    public void setStreams(List<Stream> streams) {}
    @Override public android.support.v7.widget.RecyclerView.ViewHolder onCreateViewHolder(android.view.ViewGroup p, int t) { return null; }
    @Override public void onBindViewHolder(android.support.v7.widget.RecyclerView.ViewHolder h, int i) {}
    @Override public int getItemCount() { return 0; }
}
