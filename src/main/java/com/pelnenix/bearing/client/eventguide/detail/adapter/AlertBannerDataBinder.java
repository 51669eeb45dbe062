/*
 * Puts one banner row into the list through the shared binder adapter. newViewHolder inflates the
 * layout, bindViewHolder fills the text and wires two listeners, and getItemCount reports one row
 * or none. Both taps go to the AlertBannerCallback. The dismiss tap also flips a local flag and
 * asks the adapter to recount, so the row vanishes.
 */
package com.pelnenix.bearing.client.eventguide.detail.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelnenix.app7ikPRr7iTM.R;
import com.pelnenix.bearing.client.eventguide.detail.alertbanner.AlertBannerCallback;
import com.pelnenix.bearing.client.global.adapter.RecyclerViewDataBinder;
import com.pelnenix.bearing.client.global.adapter.RecyclerViewListBindAdapter;

/**
 * A call-to-action banner; tapping it goes to what it announces, dismissing it removes its row.
 */
public class AlertBannerDataBinder extends RecyclerViewDataBinder {

    private final String text;
    private final AlertBannerCallback callback;
    /**
     * Set only by the dismiss tap and never cleared, so once dismissed this binder keeps zero rows
     * for its life.
     */
    private boolean dismissed;

    public AlertBannerDataBinder(RecyclerViewListBindAdapter adapter, String text, AlertBannerCallback callback) {
        super(adapter);
        this.text = text;
        this.callback = callback;
    }

    @Override
    public RecyclerView.ViewHolder newViewHolder(ViewGroup parent) {
        return holderFor(parent, R.layout.view_detail_alert_banner);
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TextView textView = (TextView) holder.itemView.findViewById(R.id.alert_banner_text);
        textView.setText(text);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onBannerClick();
            }
        });
        holder.itemView.findViewById(R.id.alert_banner_dismiss).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag must be set before the notify below, or the recount would still see one
                // row and keep the banner.
                dismissed = true;
                callback.onDismiss();
                notifyBinderDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return dismissed ? 0 : 1;
    }
}
