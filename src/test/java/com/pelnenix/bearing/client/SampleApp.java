package com.pelnenix.bearing.client;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.pelnenix.app7ikPRr7iTM.R;
import com.pelnenix.bearing.client.annotation.DBContext;
import com.pelnenix.bearing.client.model.SessionDeserializer;
import com.pelnenix.bearing.client.model.User;
import com.pelnenix.bearing.client.util.db.database.SQLiteDatabaseHolder;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

/** Starts the app on the sample data it ships (res/raw/sample_event.json, sample_sessions.json). */
public final class SampleApp {

    /** The event's rows (event, tracks, locations, me, invitations), then the sessions through the sync. */
    public static long loadSample() throws Exception {
        JSONObject tables = new JSONObject(raw(R.raw.sample_event));
        for (Iterator<String> names = tables.keys(); names.hasNext(); ) {
            String table = names.next();
            JSONArray rows = tables.getJSONArray(table);
            for (int i = 0; i < rows.length(); i++) {
                ContentValues values = new ContentValues();
                for (Iterator<String> keys = rows.getJSONObject(i).keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    values.put(key, rows.getJSONObject(i).getString(key));
                }
                SQLiteDatabaseHolder.forContext(DBContext.DBContextType.EVENT).insertOrReplace(table, values);
            }
        }
        return new SessionDeserializer().deserializeAndSaveObjects(raw(R.raw.sample_sessions));
    }

    private static String raw(int id) {
        try (Scanner scanner = new Scanner(ApplicationDelegate.getContext().getResources().openRawResource(id), "UTF-8")) {
            return scanner.useDelimiter("\\A").next();
        }
    }

    /** Signs the app's user in, as a completed login leaves it. */
    public static void signIn() {
        User me = User.getInstance();
        me.put("access_token", "token");
        me.save();
    }

    /** The manifest's launcher intent, resolved by the package manager as the home screen does. */
    public static Intent launcherIntent() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(ApplicationDelegate.getContext().getPackageName());
        ResolveInfo info = ApplicationDelegate.getContext().getPackageManager().queryIntentActivities(main, 0).get(0);
        return main.setClassName(info.activityInfo.packageName, info.activityInfo.name);
    }

    @SuppressWarnings("unchecked")
    public static <T extends Activity> T start(Intent intent) throws Exception {
        T activity = Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
        awaitList(activity);
        return activity;
    }

    /** Runs main-looper work until the condition holds (background work and hub answers post back to it). */
    public static void until(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("condition not reached", condition.getAsBoolean());
    }

    /** Waits for the list to finish loading, then lays it out. */
    public static void awaitList(Activity activity) throws InterruptedException {
        until(() -> activity.findViewById(R.id.list_loading).getVisibility() == View.GONE);
        layOut(activity.findViewById(R.id.list));
    }

    /** Lays a list out tall enough for every row, as the screen shows it after its pending changes. */
    public static void layOut(View list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
    }

    public static View row(Activity activity, int position) {
        return ((RecyclerView) activity.findViewById(R.id.list)).findViewHolderForAdapterPosition(position).itemView;
    }

    /** A line a row, as laid out now: [header] start - end | name | location | track | pill | toggle (| icon). */
    public static List<String> rows(Activity activity) {
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.list);
        layOut(list);
        List<String> lines = new ArrayList<>();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
            View row = row(activity, i);
            String header = text(row, R.id.list_header_container, R.id.list_header_title);
            lines.add((header.isEmpty() ? "" : "[" + header + "] ")
                    + (text(row, R.id.list_start_date) + " " + text(row, R.id.list_start_time)).trim() + " - "
                    + (text(row, R.id.list_end_date) + " " + text(row, R.id.list_end_time)).trim()
                    + " | " + text(row, R.id.list_name) + " | " + text(row, R.id.list_location)
                    + " | " + text(row, R.id.list_track) + " | " + text(row, R.id.schedule_item_pill_view)
                    + " | " + text(row, R.id.list_add_schedule)
                    + (row.findViewById(R.id.list_item_async_image).getVisibility() == View.VISIBLE ? " | icon" : ""));
        }
        return lines;
    }

    /** The text (or description) of the last view when it and all before it are visible; "" if not. */
    private static String text(View row, int... ids) {
        View view = null;
        for (int id : ids) {
            view = row.findViewById(id);
            if (view.getVisibility() != View.VISIBLE) {
                return "";
            }
        }
        CharSequence text = view instanceof TextView ? ((TextView) view).getText() : view.getContentDescription();
        return text == null ? "" : text.toString();
    }
}
