/*
 * Asks the hub for the photos users posted about one session, turns each post of the returned JSON
 * array into an image Asset, and hands the list, or an error text, to every watcher registered
 * when the answer arrives. Watchers sit in one list shared by all fetches, so a caller adds its
 * watcher before fetchPhotosFor and removes it when it no longer wants answers. A failed call and
 * a body that is not a JSON array of objects both reach watchers as an error string, never as a
 * partial list.
 */
package com.pelnenix.bearing.client.eventguide.detail.net;

import android.text.TextUtils;

import com.pelnenix.bearing.client.account.AuthenticationHelper;
import com.pelnenix.bearing.client.global.service.CompassUriBuilder;
import com.pelnenix.bearing.client.global.service.HubError;
import com.pelnenix.bearing.client.model.Asset;
import com.pelnenix.bearing.net.httpclient.CompassHttpClient;
import com.pelnenix.bearing.net.httpclient.HttpClientResultCallback;
import com.pelnenix.bearing.net.httpclient.HttpHeaders;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Fetches from the hub the photos users shared about a session (a JSON array of posts with
 * image_url) and tells the watchers still registered when the answer arrives.
 */
public class SessionUserPhotosFetcher {

    /**
     * An ArrayList keeps duplicates, so a watcher added twice is told twice, and removeWatcher
     * takes out one occurrence.
     */
    private final List<UserPhotosWatcher> watchers = new ArrayList<>();

    public void addWatcher(UserPhotosWatcher watcher) {
        watchers.add(watcher);
    }

    public void removeWatcher(UserPhotosWatcher watcher) {
        watchers.remove(watcher);
    }

    public void fetchPhotosFor(String sessionOid) {
        CompassUriBuilder builder = new CompassUriBuilder(CompassUriBuilder.UrlType.V3_USER_PHOTOS)
                .appendQueryParameter("entity_table_name", "activities")
                .appendQueryParameter("entity_oid", sessionOid);
        // Without a stored access token the request still goes out, just without one.
        if (!TextUtils.isEmpty(AuthenticationHelper.getLocalAccessToken())) {
            builder.appendAccessToken();
        }
        CompassHttpClient.getInstance().get(builder.toString(), new HttpClientResultCallback<String>() {
            @Override
            public void didStartRequest() {
            }

            @Override
            public void didFinishRequest(int statusCode, HttpHeaders headers, String result) {
                List<Asset> photos = new ArrayList<>();
                try {
                    // Any parse failure drops the photos already built: with three posts where the
                    // second is not an object, watchers get the error and no photos.
                    JSONArray posts = new JSONArray(result);
                    for (int i = 0; i < posts.length(); i++) {
                        JSONObject post = posts.getJSONObject(i);
                        Asset photo = new Asset();
                        photo.setOid(post.optString("oid"));
                        photo.put("asset_type", "IMAGE");
                        photo.put("asset_url", post.optString("image_url"));
                        photos.add(photo);
                    }
                } catch (JSONException e) {
                    // Iterating a copy lets a watcher remove itself inside its callback without a
                    // ConcurrentModificationException.
                    for (UserPhotosWatcher watcher : new ArrayList<>(watchers)) {
                        watcher.photosFinishedDownloadingWithError(e.getMessage());
                    }
                    return;
                }
                for (UserPhotosWatcher watcher : new ArrayList<>(watchers)) {
                    watcher.photosFinishedDownloading(photos);
                }
            }

            @Override
            public void didFinishWithError(HubError hubError) {
                for (UserPhotosWatcher watcher : new ArrayList<>(watchers)) {
                    // The error text is the hub's status code and message joined by one space.
                    watcher.photosFinishedDownloadingWithError(hubError.getStatusCode() + " " + hubError.getMessage());
                }
            }
        });
    }
}
