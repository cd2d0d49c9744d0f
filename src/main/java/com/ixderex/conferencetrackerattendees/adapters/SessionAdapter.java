/*
 * Feeds a RecyclerView with Workshop rows, which PaginatedRecyclerView fills page by page through
 * showItems, and lets single rows be refreshed by id. Each row shows the name, the bookmark mark
 * and a time line built by time; a tap passes the workshop to the callback.
 */
package com.ixderex.conferencetrackerattendees.adapters;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixderex.conferencetrackerattendees.R;
import com.ixderex.conferencetrackerattendees.services.entities.Workshop;
import com.ixderex.conferencetrackerattendees.views.PaginatedRecyclerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

/**
 * Rows of sessions: name (marked when bookmarked), then the day if shown, time and room.
 */
public class SessionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements PaginatedRecyclerView.Items<Workshop> {

    private final List<Workshop> sessions = new ArrayList<>();
    private boolean showDay;
    /**
     * Called on every row tap; its return value is ignored, and it must be set before rows are
     * tapped.
     */
    private Function<Workshop, ?> callback;

    public void setShowDay(boolean showDay) {
        this.showDay = showDay;
    }

    public void setCallback(Function<Workshop, ?> callback) {
        this.callback = callback;
    }

    @Override
    public void showItems(List<Workshop> items, boolean append) {
        // With append, a page is added after the existing rows; otherwise the list is replaced.
        if (!append) {
            sessions.clear();
        }
        sessions.addAll(items);
        notifyDataSetChanged();
    }

    public void update(Workshop session) {
        for (int i = 0; i < sessions.size(); i++) {
            // Every row with a matching id is replaced, so duplicates all update; an unknown id
            // changes nothing.
            if (sessions.get(i).id.equals(session.id)) {
                sessions.set(i, session);
                notifyItemChanged(i);
            }
        }
    }

    /**
     * Builds e.g. 09:00 - 10:30 followed by a comma and the room name, with 24-hour times in the
     * default locale and time zone; when showDay is set, the abbreviated weekday, day and month
     * come first.
     */
    public static String time(Workshop session, boolean showDay) {
        SimpleDateFormat hours = new SimpleDateFormat("HH:mm");
        String day = showDay ? new SimpleDateFormat("EEE d MMM, ").format(session.start) : "";
        return day + hours.format(session.start) + " - " + hours.format(session.end) + ", " + session.room.getName();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass wraps the inflated
        // row.
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.session_row, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Workshop session = sessions.get(position);
        TextView name = holder.itemView.findViewById(R.id.name);
        name.setText(session.name);
        // Passing 0 removes the icon, which recycled rows need when the session is not bookmarked.
        name.setCompoundDrawablesWithIntrinsicBounds(0, 0, session.bookmarked ? R.drawable.bookmark_true : 0, 0);
        ((TextView) holder.itemView.findViewById(R.id.time)).setText(time(session, showDay));
        holder.itemView.setOnClickListener(v -> callback.apply(session));
    }

    @Override
    public int getItemCount() {
        return sessions.size();
    }
}
