/*
 * Holds its own list of artists. setItems and clear replace the content and redraw everything.
 * Each bound cell shows the name and view count and sends a tap to the ArtistListener given at
 * construction.
 */
package com.obroro.ndahneo.rasane.apem80jt.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obroro.ndahneo.rasane.apem80jt.R;
import com.obroro.ndahneo.rasane.apem80jt.model.ArtistView;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists chart artists as grid cells: name and views.
 */
public class ArtistListAdapter extends RecyclerView.Adapter<ArtistListAdapter.Holder> {

    public interface ArtistListener {
        void onArtistClick(ArtistView artist);
    }

    private final List<ArtistView> items = new ArrayList<>();
    private final ArtistListener listener;

    public ArtistListAdapter(ArtistListener listener) {
        this.listener = listener;
    }

    /**
     * Replaces the items shown.
     */
    public void setItems(List<ArtistView> artists) {
        // Copies into the adapter's own list, so later changes to the caller's list show only
        // after setItems is called again; a null list makes addAll throw.
        items.clear();
        items.addAll(artists);
        // The whole set is redrawn, since no finer change is tracked.
        notifyDataSetChanged();
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_artist, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        ArtistView artist = items.get(position);
        holder.name.setText(artist.name);
        // home_views formats viewCount into the cell's text.
        holder.views.setText(holder.itemView.getContext().getString(R.string.home_views, artist.viewCount));
        // Set on every bind because recycled cells are reused for other artists, and each must
        // report its current one.
        holder.itemView.setOnClickListener(v -> listener.onArtistClick(artist));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Keeps the two text views so that binding needs no lookup.
     */
    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView views;

        Holder(View view) {
            super(view);
            name = view.findViewById(R.id.name);
            views = view.findViewById(R.id.views);
        }
    }
}
