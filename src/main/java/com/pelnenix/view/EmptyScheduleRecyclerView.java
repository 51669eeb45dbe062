/*
 * Keeps its own visibility and that of the empty text opposite each other. The observer,
 * setAdapter and setEmptyViewMode all funnel into updateEmptyView, which counts the adapter's
 * rows.
 */
package com.pelnenix.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.pelnenix.app7ikPRr7iTM.R;

/**
 * A schedule list that shows its sibling view {@code list_empty_view} while its adapter holds no
 * rows, with a text for the mode: 0 the plain list, 1 a filtered list.
 */
public class EmptyScheduleRecyclerView extends RecyclerView {

    private int emptyViewMode;

    /**
     * Only whole changes, inserts and removals re-check the count; other notifications leave the
     * views as they are.
     */
    private final AdapterDataObserver emptyObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            updateEmptyView();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            updateEmptyView();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            updateEmptyView();
        }
    };

    public EmptyScheduleRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEmptyViewMode(int emptyViewMode) {
        this.emptyViewMode = emptyViewMode;
        updateEmptyView();
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // The old adapter must drop the observer, or its later changes would still toggle this
        // list.
        if (getAdapter() != null) {
            getAdapter().unregisterAdapterDataObserver(emptyObserver);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(emptyObserver);
        }
        // Registering fires nothing, so the views are set here for the new adapter's current
        // count.
        updateEmptyView();
    }

    private void updateEmptyView() {
        // Before the view is attached there is no parent, and nothing changes until a later call.
        View parent = (View) getParent();
        TextView emptyView = parent == null ? null : (TextView) parent.findViewById(R.id.list_empty_view);
        if (emptyView == null || getAdapter() == null) {
            return;
        }
        boolean empty = getAdapter().getItemCount() == 0;
        // Mode 1 picks the filtered text; any other value, 0 included, picks the plain one.
        emptyView.setText(emptyViewMode == 1 ? R.string.schedule_empty_filtered : R.string.schedule_empty);
        emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
        setVisibility(empty ? View.GONE : View.VISIBLE);
    }
}
