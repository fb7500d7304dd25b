/*
 * Contract for adapters that supply sticky section headers: a header id for each position, plus
 * creation and binding of header view holders.
 */
package com.r93535.im.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

public interface StickyHeaderAdapter<T extends RecyclerView.ViewHolder> {
    long getHeaderId(int position);
    T onCreateHeaderViewHolder(ViewGroup parent);
    void onBindHeaderViewHolder(T viewholder, int position);
}
