/*
 * Shows chart videos in item_chart_video rows and turns taps into VideoListListener calls. The row
 * opens the video. The subtitle line opens the artist or, when artistId is null, the channel. The
 * search view sends a query built from the same names. setItems replaces the whole list, and each
 * bind decides once whether the video has an artist, so the subtitle text, its tap and the query
 * always agree.
 */
package com.obroro.ndahneo.rasane.apem80jt.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obroro.ndahneo.rasane.apem80jt.R;
import com.obroro.ndahneo.rasane.apem80jt.model.VideoView;
import com.obroro.ndahneo.rasane.apem80jt.utility.AdController;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists chart videos: title, artist (or channel when the video has no artist) and views, with a
 * search action for the artist and title.
 */
public class VideoListAdapter extends RecyclerView.Adapter<VideoListAdapter.Holder> {

    public interface VideoListListener {
        void onVideoClick(VideoView video);

        void onArtistClick(VideoView video);

        void onChannelClick(VideoView video);

        void onSearch(String query);
    }

    private final List<VideoView> items = new ArrayList<>();
    private final VideoListListener listener;

    public VideoListAdapter(AdController adController, VideoListListener listener) {
        this.listener = listener;
    }

    /**
     * Replaces the items shown.
     */
    public void setItems(List<VideoView> videos) {
        items.clear();
        items.addAll(videos);
        notifyDataSetChanged();
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chart_video, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        VideoView video = items.get(position);
        // Falls back to name when title is null; the same value feeds the search query.
        String title = video.title != null ? video.title : video.name;
        boolean hasArtist = video.artistId != null;
        holder.title.setText(title);
        holder.subtitle.setText(hasArtist ? video.artistName : video.channelName);
        // The count is formatted with digit grouping in the default locale, for example 1234567 as
        // "1,234,567", and then placed into the home_views string.
        holder.detail.setText(holder.itemView.getContext().getString(R.string.home_views, String.format("%,d", video.viewCount)));
        holder.itemView.setOnClickListener(v -> listener.onVideoClick(video));
        holder.subtitle.setOnClickListener(v -> {
            if (hasArtist) {
                listener.onArtistClick(video);
            } else {
                listener.onChannelClick(video);
            }
        });
        // With an artist, the query is the artist name, a space and the title, for example "Artist
        // Song". Without one, it is the title alone.
        holder.search.setOnClickListener(v -> listener.onSearch(hasArtist ? video.artistName + " " + title : title));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView subtitle;
        final TextView detail;
        final View search;

        Holder(View view) {
            super(view);
            title = view.findViewById(R.id.title);
            subtitle = view.findViewById(R.id.subtitle);
            detail = view.findViewById(R.id.detail);
            search = view.findViewById(R.id.search);
        }
    }
}
