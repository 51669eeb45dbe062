/*
 * Adds a single live Q&A row whose presence depends on a SessionLiveQAState that callers may swap;
 * the row itself only shows a fixed localized title.
 */
package com.pelnenix.bearing.client.eventguide.detail.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.pelnenix.app7ikPRr7iTM.R;
import com.pelnenix.bearing.client.eventguide.detail.liveqa.SessionLiveQAState;
import com.pelnenix.bearing.client.global.adapter.RecyclerViewDataBinder;
import com.pelnenix.bearing.client.global.adapter.RecyclerViewListBindAdapter;

/**
 * The live Q&A row of a session, shown only while the hub reports it enabled.
 */
public class LiveQADataBinder extends RecyclerViewDataBinder {

    private final String sessionOid;
    private SessionLiveQAState state;

    public LiveQADataBinder(RecyclerViewListBindAdapter adapter, String sessionOid, SessionLiveQAState state) {
        super(adapter);
        this.sessionOid = sessionOid;
        this.state = state;
    }

    /**
     * Only stores the new state; the row appears or disappears when the adapter next asks
     * getItemCount, so a caller must notify for the change to show.
     */
    public void updateLiveQaState(SessionLiveQAState state) {
        this.state = state;
    }

    @Override
    public RecyclerView.ViewHolder newViewHolder(ViewGroup parent) {
        return holderFor(parent, R.layout.view_detail_live_qa);
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, int position) {
        setText(holder.itemView, R.id.detail_row_title, holder.itemView.getContext().getString(R.string.session_detail_live_q_a_open));
    }

    @Override
    public int getItemCount() {
        // All three must hold: a state, that state enabled, and a session oid; a null state or a
        // null oid gives zero rows.
        return state != null && state.isEnabled() && sessionOid != null ? 1 : 0;
    }
}
