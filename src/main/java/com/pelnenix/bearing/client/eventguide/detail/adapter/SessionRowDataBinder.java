/*
 * Lists SessionRow items with name and time, each row linking to a detail page built from the
 * session oid.
 */
package com.pelnenix.bearing.client.eventguide.detail.adapter;

import com.pelnenix.app7ikPRr7iTM.R;
import com.pelnenix.bearing.client.global.adapter.RecyclerViewListBindAdapter;
import com.pelnenix.bearing.client.model.SessionRow;

import java.util.List;

/**
 * Rows of other sessions (subsessions or related ones); a row opens that session's page.
 */
public class SessionRowDataBinder extends ListRowDataBinder<SessionRow> {

    public SessionRowDataBinder(RecyclerViewListBindAdapter adapter, List<SessionRow> sessions) {
        super(adapter, sessions, R.layout.view_detail_session_row);
    }

    @Override
    String title(SessionRow item) {
        return item.getName();
    }

    @Override
    String subtitle(SessionRow item) {
        return item.getTime();
    }

    @Override
    String url(SessionRow item) {
        return "nx://detail?tableName=activities&oid=" + item.getOid();
    }
}
