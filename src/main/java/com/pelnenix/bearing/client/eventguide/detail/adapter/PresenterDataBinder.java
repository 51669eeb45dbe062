/*
 * Turns presenters into list rows with the name as title, leaving the URL at the base class's
 * null.
 */
package com.pelnenix.bearing.client.eventguide.detail.adapter;

import android.text.TextUtils;

import com.pelnenix.app7ikPRr7iTM.R;
import com.pelnenix.bearing.client.global.adapter.RecyclerViewListBindAdapter;
import com.pelnenix.bearing.client.model.Presenter;

import java.util.List;

/**
 * A session's presenters: name, then title and company.
 */
public class PresenterDataBinder extends ListRowDataBinder<Presenter> {

    public PresenterDataBinder(RecyclerViewListBindAdapter adapter, List<Presenter> presenters) {
        super(adapter, presenters, R.layout.view_detail_presenter_row);
    }

    @Override
    String title(Presenter item) {
        return item.getName();
    }

    @Override
    String subtitle(Presenter item) {
        // With either part empty, the other is used, so an empty title yields the company, and
        // both empty yields the company's own value. With both present, title Chair and company
        // Board give "Chair, Board".
        if (TextUtils.isEmpty(item.getTitle()) || TextUtils.isEmpty(item.getCompany())) {
            return TextUtils.isEmpty(item.getTitle()) ? item.getCompany() : item.getTitle();
        }
        return item.getTitle() + ", " + item.getCompany();
    }
}
