package com.pelnenix.bearing.client.eventguide.schedule;

import android.net.Uri;

import com.pelnenix.app7ikPRr7iTM.R;

import java.util.Arrays;
import java.util.List;

/**
 * A tab of the schedule screen: choosing it opens its nx:// URL.
 */
public class ScheduleTab {

    private final int tabId;
    private final int titleResId;
    private final boolean isDefault;
    private final String nxUrl;

    /**
     * @param isDefault whether this tab is the one selected when the screen was opened by no tab's URL
     */
    public ScheduleTab(int tabId, int titleResId, boolean isDefault, String nxUrl) {
        this.tabId = tabId;
        this.titleResId = titleResId;
        this.isDefault = isDefault;
        this.nxUrl = nxUrl;
    }

    /** The tabs the schedule screen shows, in order. */
    public static List<ScheduleTab> getScheduleTabs() {
        return Arrays.asList(
                new ScheduleTab(R.id.sessions_tab, com.pelnenix.bearing.R.string.schedule_sessions_tab_title, true, "nx://activities"),
                new InvitationsTab());
    }

    public int getTabId() { return tabId; }

    public int getTitleResId() { return titleResId; }

    public boolean isDefault() { return isDefault; }

    public String getNxUrl() { return nxUrl; }

    /** Whether a screen opened with that URL shows this tab's list (same nx:// host). */
    public boolean matches(String url) {
        if (url == null) {
            return false;
        }
        Uri uri = Uri.parse(url);
        return "nx".equals(uri.getScheme()) && Uri.parse(nxUrl).getHost().equals(uri.getHost());
    }
}
