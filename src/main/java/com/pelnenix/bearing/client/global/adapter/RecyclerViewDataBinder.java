package com.pelnenix.bearing.client.global.adapter;

import android.content.ActivityNotFoundException;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelnenix.bearing.client.navigation.access.IntentBuilder;

/**
 * One section of a RecyclerViewListBindAdapter: it makes and binds the views of its own items.
 */
public abstract class RecyclerViewDataBinder {

    protected final RecyclerViewListBindAdapter adapter;

    public RecyclerViewDataBinder(RecyclerViewListBindAdapter adapter) {
        this.adapter = adapter;
    }

    public abstract RecyclerView.ViewHolder newViewHolder(ViewGroup parent);

    public abstract void bindViewHolder(RecyclerView.ViewHolder holder, int position);

    public abstract int getItemCount();

    public void notifyBinderDataSetChanged() {
        adapter.notifyDataSetChanged();
    }

    /** A holder for the given layout; binders find its views through itemView. */
    protected static RecyclerView.ViewHolder holderFor(ViewGroup parent, int layoutResId) {
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    /** Sets the text of a child view, hiding it when the text is empty. */
    protected static void setText(View root, int id, CharSequence text) {
        TextView view = (TextView) root.findViewById(id);
        view.setText(text);
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    /** Opens a URL, an app nx:// URL in this app; nothing happens when no activity takes it. */
    protected static void openUrl(View view, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        try {
            view.getContext().startActivity(new IntentBuilder().buildBaseActivityIntentFromNxUrl(view.getContext(), url));
        } catch (ActivityNotFoundException e) {
            // nothing handles it
        }
    }
}
