/*
 * Joins its binders' item lists into one list, in the order the binders were added. Each binder's
 * index is its view type, so onCreateViewHolder asks that binder for a holder, and
 * onBindViewHolder passes a position counted from the binder's first item. Counts are read afresh
 * on every call, so binders may change size and then notify.
 */
package com.pelnenix.bearing.client.global.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A list made of sections (data binders) in order; each binder has its own view type.
 */
public class RecyclerViewListBindAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final List<RecyclerViewDataBinder> binders = new ArrayList<>();

    public void addAllBinder(List<RecyclerViewDataBinder> dataBinders) {
        binders.addAll(dataBinders);
        notifyDataSetChanged();
    }

    /** The adapter position of the binder's item at binderPosition. */
    public int getPosition(RecyclerViewDataBinder binder, int binderPosition) {
        int position = 0;
        for (RecyclerViewDataBinder each : binders) {
            if (each == binder) {
                return position + binderPosition;
            }
            position += each.getItemCount();
        }
        // A binder that was never added has no position.
        return RecyclerView.NO_POSITION;
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (RecyclerViewDataBinder binder : binders) {
            count += binder.getItemCount();
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        // With item counts 3 and 2, position 4 is not below 3, becomes 1, and falls in binder 1.
        for (int i = 0; i < binders.size(); i++) {
            int count = binders.get(i).getItemCount();
            if (position < count) {
                return i;
            }
            position -= count;
        }
        throw new IndexOutOfBoundsException("No item at " + position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return binders.get(viewType).newViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        RecyclerViewDataBinder binder = binders.get(getItemViewType(position));
        // With the same counts, position 4 binds binder 1's item 4 - 3 = 1.
        binder.bindViewHolder(holder, position - getPosition(binder, 0));
    }
}
