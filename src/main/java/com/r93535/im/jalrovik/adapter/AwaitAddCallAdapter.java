/*
 * Shows a list of CallDial entries in a RecyclerView, inflating one item_recentcall row per entry
 * and filling in room name, number and time on bind. A click on a row's ll layout passes that
 * row's CallDial to the listener set through setOnItemClickLintener. The constructor keeps the
 * given list reference, so later changes to that list appear only after the RecyclerView is
 * notified.
 */
package com.r93535.im.jalrovik.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.r93535.im.R;

import java.util.List;

public class AwaitAddCallAdapter extends RecyclerView.Adapter<AwaitAddCallAdapter.callHolder> {
    /**
     * Backs every position: getItemCount returns its size and onBindViewHolder indexes into it.
     */
    private List<CallDial> list;

    public interface OnitemClick {

        void onItemClick(CallDial callDial);
    }

    public void setOnItemClickLintener(OnitemClick onitemClick) {
        this.onitemClick = onitemClick;
    }

    private OnitemClick onitemClick;

    public AwaitAddCallAdapter(List<CallDial> list) {
        this.list = list;
    }

    @NonNull
    @Override
    public AwaitAddCallAdapter.callHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recentcall, parent, false);
        return new callHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull AwaitAddCallAdapter.callHolder holder, int position) {
        // Final so the anonymous click listener captures the item bound at this call.
        final CallDial callDial = list.get(position);
        holder.name.setText(callDial.getMeetRoomName());
        holder.num.setText(callDial.getMeetNum());
        holder.time.setText(callDial.getTime());
        // A new listener is attached on every bind, replacing the one left from the holder's
        // previous row when it is recycled.
        holder.ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is called without a null check, so setOnItemClickLintener must be
                // called before any row is clicked.
                onitemClick.onItemClick(callDial);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Looks up the four child views once per inflated row, so binding does not repeat
     * findViewById.
     */
    static class callHolder extends RecyclerView.ViewHolder {

        TextView name, num, time;
        LinearLayout ll;

        public callHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.tv_name);
            num = (TextView) itemView.findViewById(R.id.tv_num);
            time = (TextView) itemView.findViewById(R.id.tv_time);
            ll = (LinearLayout) itemView.findViewById(R.id.ll);
        }
    }
}
