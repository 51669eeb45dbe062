/*
 * Builds the start screen. After the base class sets the layout, it titles the bar with the
 * selected event's name, fills the tab strip from ScheduleTab.getScheduleTabs and adds the
 * schedule list fragment. One tab is this screen's own, chosen from the launch URL or else the
 * default. Selecting a tab by hand opens its screen through IntentBuilder, and the selectingOwnTab
 * flag keeps programmatic selection from doing the same.
 */
package com.pelnenix.bearing.widget;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.widget.TextView;

import com.pelnenix.app7ikPRr7iTM.R;
import com.pelnenix.bearing.client.eventguide.schedule.BaseScheduleListFragment;
import com.pelnenix.bearing.client.eventguide.schedule.ScheduleTab;
import com.pelnenix.bearing.client.model.Event;
import com.pelnenix.bearing.client.navigation.access.IntentBuilder;
import com.pelnenix.bearing.game.model.PlayerAction;
import com.pelnenix.util.CCLogger;

import java.util.List;

/**
 * The app's start (the manifest's launcher activity): the selected event's schedule, with the
 * schedule tabs above it. Opened with an nx://activities/?... or nx://invitations URL as data, it
 * shows that list and selects the matching tab.
 */
public class GuideActivity extends BaseToolbarActivity {

    private static final String TAG = GuideActivity.class.getSimpleName();

    private TabLayout tabLayout;
    /**
     * Index of the tab that stands for this screen, or -1 when no tab matched the launch URL and
     * none is default.
     */
    private int ownTabPosition;
    /**
     * True only while selectOwnTab selects a tab, so the listener can tell that apart from a
     * user's tap.
     */
    private boolean selectingOwnTab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The base onCreate sets the layout, so the action bar and tab views exist only after this
        // call.
        super.onCreate(savedInstanceState);
        initActionBar();
        Event event = Event.getSelectedEvent();
        if (event != null && event.getName() != null) {
            setTitle(event.getName());
        }
        initTabs();
        // On recreation the fragment manager restores the list fragment itself; adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.guide_content, new BaseScheduleListFragment())
                    .commit();
        }
    }

    @Override
    protected int specifyContentViewId() {
        return R.layout.guide_activity;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Coming back from a tab opened over this screen, select this screen's own tab again.
        selectOwnTab();
    }

    private void initTabs() {
        tabLayout = (TabLayout) findViewById(R.id.schedule_tabs);
        final List<ScheduleTab> tabs = ScheduleTab.getScheduleTabs();
        String data = getIntent().getDataString();
        ownTabPosition = -1;
        for (int i = 0; i < tabs.size(); i++) {
            ScheduleTab scheduleTab = tabs.get(i);
            TextView label = new TextView(this);
            label.setId(scheduleTab.getTabId());
            label.setText(scheduleTab.getTitleResId());
            // Added unselected, so building the strip selects nothing before the own tab is known.
            tabLayout.addTab(tabLayout.newTab().setCustomView(label).setTag(scheduleTab), false);
            if (ownTabPosition == -1 && scheduleTab.matches(data)) {
                ownTabPosition = i;
            }
        }
        // With no URL match, the first default tab wins: for tabs [A, B(default), C] the loop sets
        // -1, then 1, and stops.
        for (int i = 0; i < tabs.size() && ownTabPosition == -1; i++) {
            ownTabPosition = tabs.get(i).isDefault() ? i : -1;
        }
        // Runs before the listener is attached, so the first selection opens nothing.
        selectOwnTab();
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (!selectingOwnTab) {
                    openTab((ScheduleTab) tab.getTag());
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    private void selectOwnTab() {
        TabLayout.Tab ownTab = ownTabPosition < 0 ? null : tabLayout.getTabAt(ownTabPosition);
        if (ownTab != null && !ownTab.isSelected()) {
            selectingOwnTab = true;
            ownTab.select();
            selectingOwnTab = false;
        }
    }

    private void openTab(ScheduleTab scheduleTab) {
        Intent intent = new IntentBuilder().buildBaseActivityIntentFromNxUrl(this, scheduleTab.getNxUrl());
        startActivity(intent);
    }

    /** Counts an action in the event game; the game server is not rebuilt, so it is only logged. */
    public void registerPlayerAction(PlayerAction.TriggerName triggerName) {
        CCLogger.log(TAG, "registerPlayerAction", new PlayerAction(triggerName).getTriggerName());
    }
}
