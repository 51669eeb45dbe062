package com.pelnenix.bearing.client.socialsharing.callbacks;

import android.widget.Toast;

import com.pelnenix.app7ikPRr7iTM.R;
import com.pelnenix.bearing.client.ApplicationDelegate;
import com.pelnenix.bearing.client.global.service.HubError;
import com.pelnenix.bearing.net.httpclient.HttpClientResultCallback;
import com.pelnenix.bearing.net.httpclient.HttpHeaders;

/**
 * Tells the user how sending a post ended. The post screen is closed by then, so it uses the
 * application context.
 */
public class SocialPostCallback extends HttpClientResultCallback<String> {

    @Override
    public void didStartRequest() {
    }

    @Override
    public void didFinishRequest(int statusCode, HttpHeaders headers, String result) {
        Toast.makeText(ApplicationDelegate.getContext(), R.string.social_post_sent, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void didFinishWithError(HubError hubError) {
        Toast.makeText(ApplicationDelegate.getContext(), R.string.social_post_failed, Toast.LENGTH_LONG).show();
    }
}
