/*
 * Shows a replaceable list of Stream objects, one TextView row each, and reports a tapped stream
 * to the StreamListener. setStreams copies the given list into the adapter's own list. Later
 * changes to the caller's list therefore do not show until setStreams is called again.
 */
package com.obroro.ndahneo.rasane.apem80jt.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obroro.ndahneo.rasane.apem80jt.R;
import com.obroro.ndahneo.rasane.apem80jt.model.Itag;
import com.obroro.ndahneo.rasane.apem80jt.model.player.Stream;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists streams as their resolution (audio: bitrate) and extension, e.g. "720p mp4", "128k m4a".
 */
public class StreamAdapter extends RecyclerView.Adapter<StreamAdapter.Holder> {

    public interface StreamListener {
        void onStreamClick(Stream stream);
    }

    private final List<Stream> streams = new ArrayList<>();
    private final StreamListener listener;

    public StreamAdapter(StreamListener listener) {
        this.listener = listener;
    }

    /**
     * Replaces the list; null empties it.
     */
    public void setStreams(List<Stream> streams) {
        this.streams.clear();
        if (streams != null) {
            this.streams.addAll(streams);
        }
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The root view of item_stream must itself be a TextView, or this cast fails.
        return new Holder((TextView) LayoutInflater.from(parent.getContext()).inflate(R.layout.item_stream, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        Stream stream = streams.get(position);
        Itag itag = stream.itag;
        // Audio streams have no resolution, so their bitrate takes its place. The label is that
        // value, a space and the extension.
        holder.text.setText((itag.resolution != null ? itag.resolution : itag.bitrate) + " " + itag.ext);
        holder.itemView.setOnClickListener(v -> listener.onStreamClick(stream));
    }

    @Override
    public int getItemCount() {
        return streams.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView text;

        Holder(TextView view) {
            super(view);
            text = view;
        }
    }
}
