/*
 * Packs all of an entity's tags into one row, and each tag becomes a TextView added in code to a
 * container. The title comes from the localization helper, which is passed the key tags_title
 * together with the built-in detail_tags_title string. A tag tap formats the base URL with the tag
 * oid and hands the result to the base class's opener.
 */
package com.pelnenix.bearing.client.eventguide.detail.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelnenix.app7ikPRr7iTM.R;
import com.pelnenix.bearing.client.global.adapter.RecyclerViewDataBinder;
import com.pelnenix.bearing.client.global.adapter.RecyclerViewListBindAdapter;
import com.pelnenix.bearing.client.model.Tag;
import com.pelnenix.util.LocalizationResIdHelper;

import java.util.List;

/**
 * The tags of an entity under a title the entity may word itself; a tag opens the list of what
 * else carries it (the base URL with %s for the tag oid). The table name is the entity's.
 */
public class TagDataBinder extends RecyclerViewDataBinder {

    private final List<Tag> tags;
    private final String baseUrl;
    private final LocalizationResIdHelper resIdHelper;

    public TagDataBinder(RecyclerViewListBindAdapter adapter, List<Tag> tags, String baseUrl, String tableName,
                         LocalizationResIdHelper resIdHelper) {
        super(adapter);
        this.tags = tags;
        this.baseUrl = baseUrl;
        this.resIdHelper = resIdHelper;
    }

    @Override
    public RecyclerView.ViewHolder newViewHolder(ViewGroup parent) {
        return holderFor(parent, R.layout.view_detail_tags);
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, int position) {
        View root = holder.itemView;
        setText(root, R.id.detail_tags_title, resIdHelper.getString(root.getContext(), "tags_title",
                root.getContext().getString(R.string.detail_tags_title)));
        LinearLayout container = (LinearLayout) root.findViewById(R.id.detail_tags_container);
        // Cleared first so a rebind does not stack duplicate tag views.
        container.removeAllViews();
        for (final Tag tag : tags) {
            TextView tagView = new TextView(root.getContext());
            tagView.setText(tag.getName());
            tagView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // String.format fills the %s, so base x/%s with tag oid t7 gives x/t7.
                    openUrl(view, String.format(baseUrl, tag.getOid()));
                }
            });
            container.addView(tagView);
        }
    }

    @Override
    public int getItemCount() {
        // The whole list is one row, so any non-empty list counts 1 and an empty one hides the
        // section.
        return tags.isEmpty() ? 0 : 1;
    }
}
