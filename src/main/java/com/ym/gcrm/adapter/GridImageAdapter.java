/*
 * Shows picked photos as a grid backed by the caller's list of image URLs, followed by one add
 * cell. Item count and view type both come from the list's current size. As a result, the add cell
 * always sits right after the last image and is dropped once there are nine or more. The holder
 * builds its children by view type: either a plus label, or an image with a corner delete mark.
 * Binding then wires the clicks. The add cell calls onAddPicClick, an image calls onItemClick, and
 * its mark calls delete; both image callbacks pass that image's URL.
 */
package com.ym.gcrm.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.List;

/**
 * Photo grid: one cell per image URL with a delete mark, then an "add" cell while there are fewer
 * than nine images. Cells are built in code.
 */
public class GridImageAdapter extends RecyclerView.Adapter<GridImageAdapter.ImageViewHolder> {
    private static final int TYPE_ADD = 0;
    private static final int TYPE_IMAGE = 1;
    /**
     * At or above this count, no add cell is appended.
     */
    private static final int MAX = 9;
    private Context context;
    private List<String> list;
    private onAddPicClickListener addListener;
    private OnItemClickListener listener;

    public GridImageAdapter(Context context, onAddPicClickListener addListener) {
        this.context = context;
        this.addListener = addListener;
    }

    /**
     * Keeps the given list itself; the grid redraws from it.
     */
    public void setList(List<String> list) {
        // The adapter keeps reading this same list object, so later edits to it show only after
        // another setList or a notify call.
        this.list = list;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * A null list counts as empty, so before setList the grid shows only the add cell.
     */
    private int size() {
        return list != null ? list.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // The add cell is the index equal to size(). With 3 images, positions 0 to 2 are images
        // and 3 is add. With 9, no position reaches 9, so all cells are images.
        return position == size() ? TYPE_ADD : TYPE_IMAGE;
    }

    @Override
    public int getItemCount() {
        // One extra cell is added while below MAX: 8 images give 9 cells, and 9 images also give 9
        // cells with no add cell.
        return size() < MAX ? size() + 1 : size();
    }

    @NonNull
    @Override
    public ImageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Sizes are in dp scaled by density. The cell is 100dp tall with 4dp margins all round,
        // and its width fills the grid column.
        float density = context.getResources().getDisplayMetrics().density;
        FrameLayout cell = new FrameLayout(context);
        RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (100 * density));
        int margin = (int) (4 * density);
        lp.setMargins(margin, margin, margin, margin);
        cell.setLayoutParams(lp);
        cell.setBackgroundColor(Color.parseColor("#EEEEEE"));
        return new ImageViewHolder(cell, viewType, density);
    }

    @Override
    public void onBindViewHolder(@NonNull ImageViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_ADD) {
            // Add cells have no image or delete view, since the holder leaves both null. So only
            // the cell click is set before returning.
            holder.itemView.setOnClickListener(v -> {
                if (addListener != null)
                    addListener.onAddPicClick();
            });
            return;
        }
        // The URL is captured at bind time, so each listener reports the URL this cell was bound
        // with.
        String url = list.get(position);
        Glide.with(context).load(url).into(holder.image);
        holder.itemView.setOnClickListener(v -> {
            if (listener != null)
                listener.onItemClick(url);
        });
        // This only reports the URL; the adapter never removes the item itself.
        holder.delete.setOnClickListener(v -> {
            if (listener != null)
                listener.delete(url);
        });
    }

    class ImageViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView delete;

        ImageViewHolder(FrameLayout cell, int viewType, float density) {
            super(cell);
            if (viewType == TYPE_ADD) {
                TextView add = new TextView(cell.getContext());
                add.setText("+");
                add.setTextSize(36);
                add.setTextColor(Color.parseColor("#7B8994"));
                add.setGravity(Gravity.CENTER);
                cell.addView(add, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                return;
            }
            image = new ImageView(cell.getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            cell.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            delete = new TextView(cell.getContext());
            delete.setText("×");
            delete.setTextColor(Color.WHITE);
            delete.setBackgroundColor(Color.parseColor("#99000000"));
            delete.setGravity(Gravity.CENTER);
            // A 24dp square is pinned to the top end corner. It is added after the image, so it
            // draws on top.
            int size = (int) (24 * density);
            cell.addView(delete, new FrameLayout.LayoutParams(size, size, Gravity.TOP | Gravity.END));
        }
    }

    public interface onAddPicClickListener {
        void onAddPicClick();
    }

    public interface OnItemClickListener {
        void onItemClick(String url);

        void delete(String url);
    }
}
