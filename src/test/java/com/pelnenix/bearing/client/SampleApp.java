package com.pelnenix.bearing.client;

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
import com.pelnenix.bearing.client.util.db.database.SQLiteDatabaseHolder;
import com.pelnenix.view.PillView;
import com.pelnenix.view.ScheduleToggleButton;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

/** Starts the app on the sample data it ships (res/raw/sample_event.json and sample_sessions.json). */
public final class SampleApp {

    /** The event, its tracks, locations, user and invitations as rows, then the sessions through the sync. */
    public static long loadSample() throws Exception {
        JSONObject tables = new JSONObject(raw(R.raw.sample_event));
        SQLiteDatabaseHolder db = SQLiteDatabaseHolder.forContext(DBContext.DBContextType.EVENT);
        for (Iterator<String> names = tables.keys(); names.hasNext(); ) {
            String table = names.next();
            JSONArray rows = tables.getJSONArray(table);
            for (int i = 0; i < rows.length(); i++) {
                ContentValues values = new ContentValues();
                for (Iterator<String> keys = rows.getJSONObject(i).keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    values.put(key, rows.getJSONObject(i).getString(key));
                }
                db.insertOrReplace(table, values);
            }
        }
        return new SessionDeserializer().deserializeAndSaveObjects(raw(R.raw.sample_sessions));
    }

    private static String raw(int id) throws Exception {
        try (InputStream in = ApplicationDelegate.getContext().getResources().openRawResource(id);
             Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return scanner.next();
        }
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
        Class<T> activityClass = (Class<T>) Class.forName(intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(activityClass, intent).setup().get();
        awaitList(activity);
        return activity;
    }

    /** Waits for the list to finish loading (rows come from a background thread), then lays it out. */
    public static RecyclerView awaitList(Activity activity) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            View loading = activity.findViewById(R.id.list_loading);
            if (loading != null && loading.getVisibility() == View.GONE) {
                break;
            }
            Thread.sleep(10);
        }
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.list);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return list;
    }

    /** Runs main-looper work until the condition holds (background work posts back to it). */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    public static View row(Activity activity, int position) {
        return ((RecyclerView) activity.findViewById(R.id.list)).findViewHolderForAdapterPosition(position).itemView;
    }

    /** What the screen shows, a line a row: [header] start-end (dates) | name | location | track | pill | toggle. */
    public static List<String> rows(Activity activity) {
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.list);
        List<String> lines = new ArrayList<>();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
            View row = row(activity, i);
            StringBuilder line = new StringBuilder();
            if (row.findViewById(R.id.list_header_container).getVisibility() == View.VISIBLE) {
                line.append("[").append(text(row, R.id.list_header_title).trim()).append("] ");
            }
            line.append(text(row, R.id.list_start_date)).append(text(row, R.id.list_start_time)).append("- ")
                    .append(text(row, R.id.list_end_date)).append(text(row, R.id.list_end_time).trim())
                    .append(" | ").append(text(row, R.id.list_name).trim())
                    .append(" | ").append(text(row, R.id.list_location).trim())
                    .append(" | ").append(text(row, R.id.list_track).trim());
            PillView pill = (PillView) row.findViewById(R.id.schedule_item_pill_view);
            line.append(" | ").append(pill.getVisibility() == View.VISIBLE ? pill.getText() : "");
            ScheduleToggleButton toggle = (ScheduleToggleButton) row.findViewById(R.id.list_add_schedule);
            line.append(" | ").append(toggle.getVisibility() == View.VISIBLE ? toggle.getContentDescription() : "");
            line.append(row.findViewById(R.id.list_item_async_image).getVisibility() == View.VISIBLE ? " | icon" : "");
            lines.add(line.toString());
        }
        return lines;
    }

    private static String text(View row, int id) {
        TextView view = (TextView) row.findViewById(id);
        return view.getVisibility() == View.VISIBLE && view.getText() != null ? view.getText() + " " : "";
    }
}
