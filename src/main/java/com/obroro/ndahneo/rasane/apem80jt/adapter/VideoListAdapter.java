package com.obroro.ndahneo.rasane.apem80jt.adapter;

import com.obroro.ndahneo.rasane.apem80jt.model.VideoView;
import com.obroro.ndahneo.rasane.apem80jt.utility.AdController;
import java.util.List;

// PLACEHOLDER
public class VideoListAdapter extends android.support.v7.widget.RecyclerView.Adapter<android.support.v7.widget.RecyclerView.ViewHolder> {
    public interface VideoListListener {
        void onVideoClick(VideoView video);
        void onArtistClick(VideoView video);
        void onChannelClick(VideoView video);
        void onSearch(String query);
    }
    public VideoListAdapter(AdController adController, VideoListListener listener) {}
    public void setItems(List<VideoView> items) {}
    public void clear() {}
    @Override public android.support.v7.widget.RecyclerView.ViewHolder onCreateViewHolder(android.view.ViewGroup p, int t) { return null; }
    @Override public void onBindViewHolder(android.support.v7.widget.RecyclerView.ViewHolder h, int i) {}
    @Override public int getItemCount() { return 0; }
}
