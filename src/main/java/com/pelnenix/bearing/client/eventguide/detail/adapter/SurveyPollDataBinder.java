/*
 * Lists surveys as rows titled by survey name, each row opening the survey's own URL.
 */
package com.pelnenix.bearing.client.eventguide.detail.adapter;

import com.pelnenix.app7ikPRr7iTM.R;
import com.pelnenix.bearing.client.global.adapter.RecyclerViewListBindAdapter;
import com.pelnenix.bearing.client.model.Session;
import com.pelnenix.bearing.client.model.Survey;

import java.util.List;

/**
 * The polls or surveys of a session; a row opens the survey.
 */
public class SurveyPollDataBinder extends ListRowDataBinder<Survey> {

    private final Session session;

    public SurveyPollDataBinder(RecyclerViewListBindAdapter adapter, List<Survey> surveys, Session session) {
        super(adapter, surveys, R.layout.view_detail_survey_row);
        this.session = session;
    }

    @Override
    String title(Survey item) {
        return item.getName();
    }

    @Override
    String subtitle(Survey item) {
        // Every row carries the same subtitle, the name of the session given at construction, so
        // that session must not be null when rows bind.
        return session.getName();
    }

    @Override
    String url(Survey item) {
        return item.getUrl();
    }
}
