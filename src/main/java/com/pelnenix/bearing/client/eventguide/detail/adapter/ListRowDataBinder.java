/*
 * Base for list-style binders: subclasses supply a title, a subtitle and optionally a URL per
 * item. This class inflates the given layout, fills the two row texts and wires the row tap. There
 * is one binder row per list item, so the count follows the list size and an empty list adds no
 * rows.
 */
package com.pelnenix.bearing.client.eventguide.detail.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.pelnenix.app7ikPRr7iTM.R;
import com.pelnenix.bearing.client.global.adapter.RecyclerViewDataBinder;
import com.pelnenix.bearing.client.global.adapter.RecyclerViewListBindAdapter;

import java.util.List;

/**
 * Rows of a title and subtitle, one per item; tapping a row opens its URL, if it has one.
 */
abstract class ListRowDataBinder<T> extends RecyclerViewDataBinder {

    private final List<T> items;
    private final int layoutResId;

    ListRowDataBinder(RecyclerViewListBindAdapter adapter, List<T> items, int layoutResId) {
        super(adapter);
        this.items = items;
        this.layoutResId = layoutResId;
    }

    abstract String title(T item);

    abstract String subtitle(T item);

    /**
     * Default of no URL; subclasses that open something override it.
     */
    String url(T item) {
        return null;
    }

    @Override
    public RecyclerView.ViewHolder newViewHolder(ViewGroup parent) {
        return holderFor(parent, layoutResId);
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The position is used straight as an index into items, so it must lie between 0 and size
        // minus one.
        final T item = items.get(position);
        setText(holder.itemView, R.id.detail_row_title, title(item));
        setText(holder.itemView, R.id.detail_row_subtitle, subtitle(item));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openUrl(view, url(item));
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
