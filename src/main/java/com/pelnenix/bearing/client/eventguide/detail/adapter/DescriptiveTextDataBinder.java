/*
 * Shows one text row whose height toggles between a line cap and full length. The expanded flag
 * lives in the ExpandableText model, so each rebind reads it back and a recycled view gets the
 * right height.
 */
package com.pelnenix.bearing.client.eventguide.detail.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelnenix.app7ikPRr7iTM.R;
import com.pelnenix.bearing.client.global.adapter.RecyclerViewDataBinder;
import com.pelnenix.bearing.client.global.adapter.RecyclerViewListBindAdapter;
import com.pelnenix.bearing.client.model.ExpandableText;

/**
 * A long text, a few lines until tapped.
 */
public class DescriptiveTextDataBinder extends RecyclerViewDataBinder {

    private static final int COLLAPSED_LINES = 4;

    private final ExpandableText text;

    public DescriptiveTextDataBinder(RecyclerViewListBindAdapter adapter, ExpandableText text) {
        super(adapter);
        this.text = text;
    }

    @Override
    public RecyclerView.ViewHolder newViewHolder(ViewGroup parent) {
        return holderFor(parent, R.layout.view_detail_text);
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TextView view = (TextView) holder.itemView.findViewById(R.id.detail_text);
        view.setText(text.getText());
        // Integer.MAX_VALUE lifts the cap; collapsed, the view shows at most four lines.
        view.setMaxLines(text.isExpanded() ? Integer.MAX_VALUE : COLLAPSED_LINES);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flip the model flag, then notify so bindViewHolder runs again and applies the
                // new line limit; without the notify the view would keep its old height.
                text.setExpanded(!text.isExpanded());
                notifyBinderDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return 1;
    }
}
