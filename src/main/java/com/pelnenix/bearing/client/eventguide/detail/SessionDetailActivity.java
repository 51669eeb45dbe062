/*
 * Reads tableName and oid either from the launch URI's query or from the extras, and passes them
 * as arguments to a SessionDetailFragment placed in the content view under the tag "detail". Up
 * navigation simply finishes the activity.
 */
package com.pelnenix.bearing.client.eventguide.detail;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.pelnenix.bearing.client.eventguide.detail.fragment.SessionDetailFragment;

/**
 * Hosts a session's detail page: nx://detail?tableName=activities&oid=... or the extras
 * "tableName" and "oid".
 */
public class SessionDetailActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // Only on a fresh start: after recreation the fragment manager restores the fragment it
        // already holds, and adding another would stack a second copy.
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            Uri data = intent.getData();
            Bundle args = new Bundle();
            // When the intent carries a URI, its extras are ignored, and a query without the
            // parameter yields null.
            args.putString("tableName", data != null ? data.getQueryParameter("tableName") : intent.getStringExtra("tableName"));
            args.putString("oid", data != null ? data.getQueryParameter("oid") : intent.getStringExtra("oid"));
            SessionDetailFragment fragment = new SessionDetailFragment();
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment, "detail").commit();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
