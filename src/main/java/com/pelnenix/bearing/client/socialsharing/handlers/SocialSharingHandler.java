/*
 * Builds the JSON body of a post from a SharedItem, including the locally stored access token.
 * When present, it adds the chosen networks and the photo, read through the content resolver. It
 * then posts the body with the shared hub client and hands the outcome to the callback. A failure
 * while building the body or reading the photo is logged and reported as an error with a null
 * HubError, and no request is sent.
 */
package com.pelnenix.bearing.client.socialsharing.handlers;

import android.util.Base64;

import com.pelnenix.bearing.client.ApplicationDelegate;
import com.pelnenix.bearing.client.account.AuthenticationHelper;
import com.pelnenix.bearing.client.global.service.CompassUriBuilder;
import com.pelnenix.bearing.client.socialsharing.models.SharedItem;
import com.pelnenix.bearing.net.httpclient.CompassHttpClient;
import com.pelnenix.bearing.net.httpclient.HttpClientResultCallback;
import com.pelnenix.util.CCLogger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends a post to the hub (POST api/v3/social_posts): the message as "body", the entity it is
 * about, the networks, and a photo as base64 "image" when the item has one.
 */
public class SocialSharingHandler {

    private static final String TAG = SocialSharingHandler.class.getSimpleName();

    public void share(SharedItem item, HttpClientResultCallback<String> callback) {
        try {
            JSONObject post = new JSONObject()
                    .put("entity_table_name", item.getEntityTableName())
                    .put("entity_oid", item.getEntityOid())
                    .put("body", item.getMessage())
                    .put("share_type", item.getShareType().name())
                    .put("access_token", AuthenticationHelper.getLocalAccessToken());
            // With no selection the networks key is left out rather than sent empty.
            if (item.getSocialNetworkSelection() != null) {
                post.put("networks", new JSONArray(item.getSocialNetworkSelection().getNetworks()));
            }
            if (item.getImagePath() != null) {
                // NO_WRAP keeps the base64 text on one line, without the line breaks the DEFAULT
                // flag inserts.
                post.put("image", Base64.encodeToString(readImage(item), Base64.NO_WRAP));
            }
            String url = new CompassUriBuilder(CompassUriBuilder.UrlType.V3_SOCIAL_POSTS).toString();
            CompassHttpClient.getInstance().post(url, post, null).dispatch(callback);
        } catch (JSONException | IOException | SecurityException e) {
            CCLogger.error(TAG, "share", "Unable to send the post", e);
            callback.didFinishWithError(null);
        }
    }

    private static byte[] readImage(SharedItem item) throws IOException {
        // openInputStream may return null when the provider has no stream; that case becomes an
        // IOException so share reports it.
        try (InputStream in = ApplicationDelegate.getContext().getContentResolver().openInputStream(item.getImagePath())) {
            if (in == null) {
                throw new IOException("No image at " + item.getImagePath());
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Copies in 8192-byte chunks until read returns -1, so the whole image is held in
            // memory before encoding.
            byte[] chunk = new byte[8192];
            for (int n; (n = in.read(chunk)) != -1; ) {
                out.write(chunk, 0, n);
            }
            return out.toByteArray();
        }
    }
}
