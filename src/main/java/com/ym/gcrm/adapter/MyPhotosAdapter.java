/*
 * Binds a list of image paths or URLs into photo tiles loaded with Glide, in one of two modes
 * fixed at construction. In display mode only the given images are shown. In the other mode a null
 * list still yields one tile showing the upload placeholder, and real images fall back to that
 * placeholder while loading or on error. setData replaces the list and redraws, and a tap on a
 * tile passes that tile's entry, or an empty string when no list is set, to the registered
 * listener.
 */
package com.ym.gcrm.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ym.gcrm.R;

import java.util.List;

public class MyPhotosAdapter extends RecyclerView.Adapter<MyPhotosAdapter.MyPhotoViewHolder> {

    private List<String> data;
    /**
     * True selects display mode: no placeholder tile and no placeholder or error image on loads.
     */
    private boolean isShow;

    private IUploadListener listener;

    public MyPhotosAdapter(boolean isShow) {
        this.isShow = isShow;
    }

    @NonNull
    @Override
    public MyPhotoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyPhotoViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.photo_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MyPhotoViewHolder holder, int position) {
        // Display mode reads data without a null check because getItemCount returns 0 for a null
        // list, so no row is bound then.
        if (isShow) {
            Glide.with(holder.itemView.getContext())
                    .load(data.get(position))
                    .into(holder.photo);
        } else {
            if (data == null) {
                // No photos yet: show the upload placeholder
                Glide.with(holder.itemView.getContext())
                        .load(R.mipmap.img_upload)
                        .into(holder.photo);
            } else {
                Glide.with(holder.itemView.getContext())
                        .load(data.get(position))
                        .apply(new RequestOptions()
                                .placeholder(R.mipmap.img_upload)
                                .error(R.mipmap.img_upload))
                        .into(holder.photo);
            }
        }

        holder.photo.setOnClickListener(v -> {
            if (listener != null) {
                // The position is captured when the row is bound; in upload mode with no list the
                // single placeholder tile reports "".
                listener.iUpload(data != null ? data.get(position)  : "");
            }
        });
    }

    @Override
    public int getItemCount() {
        if (isShow) {
            return data != null ? data.size() : 0;
        } else {
            // Upload mode shows one placeholder tile when no list is set; for example null gives 1
            // tile, a list of 3 gives 3 tiles with no extra upload tile, and an empty list gives
            // 0.
            return data != null ? data.size() : 1;
        }
    }

    public void setData(List<String> data) {
        // The list is kept by reference, so the caller's later edits show up at the next bind.
        this.data = data;
        notifyDataSetChanged();
    }

    public void setListener(IUploadListener listener) {
        this.listener = listener;
    }

    public class MyPhotoViewHolder extends RecyclerView.ViewHolder {
        ImageView photo;
        public MyPhotoViewHolder(@NonNull View itemView) {
            super(itemView);
            photo = itemView.findViewById(R.id.iv_photo_item);
        }
    }

    public interface IUploadListener {
        void iUpload(String path);
    }
}
