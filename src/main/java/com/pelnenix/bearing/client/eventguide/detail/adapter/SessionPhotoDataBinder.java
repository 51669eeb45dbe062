/*
 * Binds one photo strip row from a DetailPhotosModel. The caller flips loading and replaces the
 * model, and each setter asks the adapter to rebind. bindViewHolder rebuilds the strip from
 * getAllPhotos each time. The add button hands off to the model's own main callback rather than to
 * anything held here.
 */
package com.pelnenix.bearing.client.eventguide.detail.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.pelnenix.app7ikPRr7iTM.R;
import com.pelnenix.bearing.client.global.adapter.RecyclerViewDataBinder;
import com.pelnenix.bearing.client.global.adapter.RecyclerViewListBindAdapter;
import com.pelnenix.bearing.client.model.Asset;
import com.pelnenix.bearing.client.model.DetailPhotosModel;

import java.util.List;

/**
 * The photos of an entity (planner's, then users'), a loading indicator while users' photos are
 * fetched, and a button to add one.
 */
public class SessionPhotoDataBinder extends RecyclerViewDataBinder {

    /**
     * Replaced by setPhotos and read on every bind, so it must not be null when the row binds.
     */
    private DetailPhotosModel photos;
    private final Activity activity;
    private boolean loading;

    public SessionPhotoDataBinder(RecyclerViewListBindAdapter adapter, DetailPhotosModel photos, String tableName,
                                  String oid, Activity activity) {
        super(adapter);
        this.photos = photos;
        this.activity = activity;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
        notifyBinderDataSetChanged();
    }

    public void setPhotos(DetailPhotosModel photos) {
        this.photos = photos;
        notifyBinderDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder newViewHolder(ViewGroup parent) {
        return holderFor(parent, R.layout.view_detail_photos);
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, int position) {
        View root = holder.itemView;
        List<Asset> all = photos.getAllPhotos();
        root.findViewById(R.id.detail_photos_progress).setVisibility(loading ? View.VISIBLE : View.GONE);
        // The photo count is both the plural quantity and the format argument, so three photos
        // pick the plural form and print 3.
        setText(root, R.id.detail_photos_count, activity.getResources().getQuantityString(R.plurals.detail_photos_count, all.size(), all.size()));
        LinearLayout container = (LinearLayout) root.findViewById(R.id.detail_photos_container);
        // Views from the previous bind are removed first, or each rebind would append another copy
        // of every photo.
        container.removeAllViews();
        int size = activity.getResources().getDimensionPixelSize(R.dimen.detail_photo_size);
        for (Asset photo : all) {
            ImageView image = new ImageView(activity);
            image.setContentDescription(photo.getAssetUrl());
            container.addView(image, new LinearLayout.LayoutParams(size, size));
            // Glide loads each URL asynchronously into its image, tied to the activity's
            // lifecycle.
            Glide.with(activity).load(photo.getAssetUrl()).into(image);
        }
        root.findViewById(R.id.detail_photos_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (photos.getSessionDetailMainCallback() != null) {
                    // 4 is the camera type in the main callback's numbering; a missing callback
                    // makes the tap do nothing.
                    photos.getSessionDetailMainCallback().bottomButtonClicked(4);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return 1;
    }
}
