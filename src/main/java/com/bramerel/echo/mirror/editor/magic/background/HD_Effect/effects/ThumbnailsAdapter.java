/*
 * Inflates list_thumbnail_item for each row and shows the item's already processed bitmap. The
 * row's click listener passes that item's filter to the ThumbnailCallback given to the
 * constructor.
 */
package com.bramerel.echo.mirror.editor.magic.background.HD_Effect.effects;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bramerel.echo.mirror.editor.magic.background.HD_Effect.R;

import java.util.List;

/**
 * One filter thumbnail a row; a tap hands that row's filter to the callback.
 */
public class ThumbnailsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<ThumbnailItem> dataSet;
    private ThumbnailCallback thumbnailCallback;

    public ThumbnailsAdapter(List<ThumbnailItem> dataSet, ThumbnailCallback thumbnailCallback) {
        this.dataSet = dataSet;
        this.thumbnailCallback = thumbnailCallback;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_thumbnail_item, parent, false);
        // An anonymous subclass, because ViewHolder is abstract; it caches no views, so each bind
        // looks the ImageView up again.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final ThumbnailItem item = dataSet.get(position);
        ((ImageView) holder.itemView.findViewById(R.id.thumbnail)).setImageBitmap(item.image);
        // The listener is replaced on every bind, so a recycled row reports the filter of the item
        // it now shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                thumbnailCallback.onThumbnailClick(item.filter);
            }
        });
    }

    @Override
    public int getItemCount() {
        // dataSet is the caller's list itself, so this is that list's size at the time of the
        // call.
        return dataSet.size();
    }
}
