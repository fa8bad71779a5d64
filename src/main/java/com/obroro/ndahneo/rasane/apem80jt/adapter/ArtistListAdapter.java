package com.obroro.ndahneo.rasane.apem80jt.adapter;

import com.obroro.ndahneo.rasane.apem80jt.model.ArtistView;
import java.util.List;

// PLACEHOLDER
public class ArtistListAdapter extends android.support.v7.widget.RecyclerView.Adapter<android.support.v7.widget.RecyclerView.ViewHolder> {
    public interface ArtistListener { void onArtistClick(ArtistView artist); }
    public ArtistListAdapter(ArtistListener listener) {}
    public void setItems(List<ArtistView> items) {}
    public void clear() {}
    @Override public android.support.v7.widget.RecyclerView.ViewHolder onCreateViewHolder(android.view.ViewGroup p, int t) { return null; }
    @Override public void onBindViewHolder(android.support.v7.widget.RecyclerView.ViewHolder h, int i) {}
    @Override public int getItemCount() { return 0; }
}
