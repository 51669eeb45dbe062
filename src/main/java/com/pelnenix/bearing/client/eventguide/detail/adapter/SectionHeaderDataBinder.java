/*
 * Adds a one-row section title to the list, or no row when the text is null or empty, as
 * TextUtils.isEmpty decides.
 */
package com.pelnenix.bearing.client.eventguide.detail.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelnenix.app7ikPRr7iTM.R;
import com.pelnenix.bearing.client.global.adapter.RecyclerViewDataBinder;
import com.pelnenix.bearing.client.global.adapter.RecyclerViewListBindAdapter;

/**
 * A section title; a header without text takes no row.
 */
public class SectionHeaderDataBinder extends RecyclerViewDataBinder {

    /**
     * Not final, because setText may replace it after construction.
     */
    private String text;

    public SectionHeaderDataBinder(RecyclerViewListBindAdapter adapter, String text) {
        super(adapter);
        this.text = text;
    }

    /**
     * Only stores the text; a change between empty and non-empty alters the row count, so the
     * caller must notify the adapter for it to show.
     */
    public void setText(String text) {
        this.text = text;
    }

    @Override
    public RecyclerView.ViewHolder newViewHolder(ViewGroup parent) {
        return holderFor(parent, R.layout.view_detail_section_header);
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((TextView) holder.itemView.findViewById(R.id.detail_section_header_text)).setText(text);
    }

    @Override
    public int getItemCount() {
        return TextUtils.isEmpty(text) ? 0 : 1;
    }
}
