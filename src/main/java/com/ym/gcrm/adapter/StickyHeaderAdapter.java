/*
 * Contract for adapters that also supply section headers: they create a header holder, bind it for
 * a given item position, and return a header id for each position.
 */
package com.ym.gcrm.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

public interface StickyHeaderAdapter<T extends RecyclerView.ViewHolder> {
    T onCreateHeaderViewHolder(ViewGroup parent);
    void onBindHeaderViewHolder(T viewholder, int position);
    long getHeaderId(int position);
}
