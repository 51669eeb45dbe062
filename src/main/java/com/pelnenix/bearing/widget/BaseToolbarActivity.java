package com.pelnenix.bearing.widget;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import com.pelnenix.app7ikPRr7iTM.R;

/**
 * Base of the app's screens with an action bar. Subclasses name their layout in
 * specifyContentViewId (-1 when they set their content themselves) and set up the bar with
 * initActionBar and, for screens that can be dismissed, showCancelButton.
 */
public abstract class BaseToolbarActivity extends AppCompatActivity {

    private boolean cancelButtonShown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int contentViewId = specifyContentViewId();
        if (contentViewId != -1) {
            setContentView(contentViewId);
        }
    }

    /** The layout of the screen, or -1 when the subclass sets its content view itself. */
    protected abstract int specifyContentViewId();

    protected void initActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(false);
        }
    }

    /** Shows a cancel (X) button in the bar; it closes the screen with RESULT_CANCELED. */
    protected void showCancelButton() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_toolbar_cancel);
            actionBar.setHomeActionContentDescription(com.pelnenix.bearing.R.string.toolbar_cancel);
        }
        cancelButtonShown = true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            if (cancelButtonShown) {
                setResult(RESULT_CANCELED);
            }
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
