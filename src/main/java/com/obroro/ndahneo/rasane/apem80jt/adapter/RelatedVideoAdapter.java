/*
 * Shows a growing list of video snippets in item_video rows and passes taps to a
 * RelatedVideoListener. A tap on the row reports the video, and a tap on the channel line reports
 * its channel. setItems appends and clear empties, so a new search needs clear before its first
 * page. Durations arrive as ISO 8601 strings such as "PT3M5S": formatDuration parses them with
 * ISO_DURATION, and formatSeconds turns the total into a clock string.
 */
package com.obroro.ndahneo.rasane.apem80jt.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obroro.ndahneo.rasane.apem80jt.R;
import com.obroro.ndahneo.rasane.apem80jt.model.Snippet;
import com.obroro.ndahneo.rasane.apem80jt.utility.AdController;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Lists videos of the site's search answers: title, channel and duration. New pages are added
 * below the ones already shown.
 */
public class RelatedVideoAdapter extends RecyclerView.Adapter<RelatedVideoAdapter.Holder> {

    public interface RelatedVideoListener {
        void onVideoClick(Snippet snippet);

        void onChannelClick(Snippet snippet);
    }

    /**
     * Hours, minutes and seconds are each optional and are captured in that order as groups 1 to
     * 3. A string with days or fractional seconds does not match.
     */
    private static final Pattern ISO_DURATION = Pattern.compile("PT(?:(\\d+)H)?(?:(\\d+)M)?(?:(\\d+)S)?");

    private final List<Snippet> items = new ArrayList<>();
    private final RelatedVideoListener listener;

    public RelatedVideoAdapter(AdController adController, RelatedVideoListener listener) {
        this.listener = listener;
    }

    public void setItems(List<Snippet> snippets) {
        items.addAll(snippets);
        notifyDataSetChanged();
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    /**
     * "PT1H2M5S" gives "1:02:05", "PT3M5S" gives "3:05"; anything else gives "".
     */
    public static String formatDuration(String isoDuration) {
        Matcher matcher = isoDuration == null ? null : ISO_DURATION.matcher(isoDuration);
        if (matcher == null || !matcher.matches()) {
            return "";
        }
        long seconds = 0;
        // Sums the groups in H, M, S order, multiplying by 60 before each step; an absent group
        // counts as 0. For PT1H2M5S the total goes 1, then 1*60+2 = 62, then 62*60+5 = 3725
        // seconds.
        for (int group = 1; group <= 3; group++) {
            seconds = seconds * 60 + (matcher.group(group) == null ? 0 : Long.parseLong(matcher.group(group)));
        }
        return formatSeconds(seconds);
    }

    public static String formatSeconds(long seconds) {
        // Minutes wrap at 60 because the hours are shown separately. 3725 gives 1 hour, 62 % 60 =
        // 2 minutes and 5 seconds, so "1:02:05". 125 gives "2:05", since the short form does not
        // zero-pad the minutes.
        long hours = seconds / 3600;
        long minutes = seconds / 60 % 60;
        return hours > 0 ? String.format("%d:%02d:%02d", hours, minutes, seconds % 60) : String.format("%d:%02d", minutes, seconds % 60);
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        Snippet snippet = items.get(position);
        holder.title.setText(snippet.title);
        holder.subtitle.setText(snippet.channelTitle);
        // Rows whose snippet has no contentDetails, such as those VideoStore.getSnippets builds
        // without setting it, show an empty duration.
        holder.detail.setText(snippet.contentDetails == null ? "" : formatDuration(snippet.contentDetails.duration));
        // Listeners are set on every bind because holders are recycled, and each lambda captures
        // the snippet of the position just bound. The channel line has its own listener, so a tap
        // on it reports the channel and not the video.
        holder.itemView.setOnClickListener(v -> listener.onVideoClick(snippet));
        holder.subtitle.setOnClickListener(v -> listener.onChannelClick(snippet));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView subtitle;
        final TextView detail;

        Holder(View view) {
            super(view);
            title = view.findViewById(R.id.title);
            subtitle = view.findViewById(R.id.subtitle);
            detail = view.findViewById(R.id.detail);
        }
    }
}
