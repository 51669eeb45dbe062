/*
 * Feeds Asset documents into the shared row binder: each row shows the asset name with no
 * subtitle, and a tap passes the asset URL to the base class's opener.
 */
package com.pelnenix.bearing.client.eventguide.detail.adapter;

import com.pelnenix.app7ikPRr7iTM.R;
import com.pelnenix.bearing.client.global.adapter.RecyclerViewListBindAdapter;
import com.pelnenix.bearing.client.model.Asset;

import java.util.List;

/**
 * A session's documents; a row opens the document.
 */
public class DocsDataBinder extends ListRowDataBinder<Asset> {

    public DocsDataBinder(RecyclerViewListBindAdapter adapter, List<Asset> documents) {
        super(adapter, documents, R.layout.view_detail_doc_row);
    }

    @Override
    String title(Asset item) {
        return item.getName();
    }

    @Override
    String subtitle(Asset item) {
        return null;
    }

    @Override
    String url(Asset item) {
        return item.getAssetUrl();
    }
}
