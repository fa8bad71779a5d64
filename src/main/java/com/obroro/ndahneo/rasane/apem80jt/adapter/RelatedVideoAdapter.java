package com.obroro.ndahneo.rasane.apem80jt.adapter;

import com.obroro.ndahneo.rasane.apem80jt.model.Snippet;
import com.obroro.ndahneo.rasane.apem80jt.utility.AdController;
import java.util.List;

// PLACEHOLDER
public class RelatedVideoAdapter extends android.support.v7.widget.RecyclerView.Adapter<android.support.v7.widget.RecyclerView.ViewHolder> {
    public interface RelatedVideoListener {
        void onVideoClick(Snippet snippet);
        void onChannelClick(Snippet snippet);
    }
    public RelatedVideoAdapter(AdController adController, RelatedVideoListener listener) {}
    public void setItems(List<Snippet> items) {}
    public void clear() {}
    @Override public android.support.v7.widget.RecyclerView.ViewHolder onCreateViewHolder(android.view.ViewGroup p, int t) { return null; }
    @Override public void onBindViewHolder(android.support.v7.widget.RecyclerView.ViewHolder h, int i) {}
    @Override public int getItemCount() { return 0; }
}
