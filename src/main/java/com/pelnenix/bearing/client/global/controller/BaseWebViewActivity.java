/*
 * Builds the whole view in code: a WebView filling a FrameLayout, with a centred spinner drawn
 * above it. The WebView's client sends both navigation overloads to shouldInterceptUrl and shows
 * the spinner from each page start until that page finishes. onStartup runs last in onCreate,
 * after setContentView, so subclasses can call getWebView and load content there.
 */
package com.pelnenix.bearing.client.global.controller;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * A screen that is one WebView with a progress spinner over it. Subclasses start their content in
 * onStartup (given the intent's extras, never null) and may take over any URL the page navigates
 * to through shouldInterceptUrl.
 */
public abstract class BaseWebViewActivity extends AppCompatActivity {

    private WebView webView;
    private ProgressBar progressBar;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        webView = new WebView(this);
        // Pages may run JavaScript.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            @SuppressWarnings("deprecation")
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Older platforms call this overload; both overloads give the same answer, so
                // overriding shouldInterceptUrl covers every API level.
                return shouldInterceptUrl(url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // The request form is turned into the same URL string the older overload receives.
                return shouldInterceptUrl(request.getUrl().toString());
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                startProgress();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                finishProgress();
            }
        });
        progressBar = new ProgressBar(this);
        // The spinner stays hidden until the first page starts.
        progressBar.setVisibility(View.GONE);
        root.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        root.addView(progressBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setContentView(root);

        Bundle extras = getIntent().getExtras();
        // Subclasses can read extras without a null check.
        onStartup(extras != null ? extras : new Bundle());
    }

    protected abstract void onStartup(Bundle extras);

    /** True when the activity has handled the URL itself, so the WebView must not load it. */
    public boolean shouldInterceptUrl(String url) {
        // By default every URL is loaded by the WebView.
        return false;
    }

    public WebView getWebView() {
        return webView;
    }

    public void startProgress() {
        progressBar.setVisibility(View.VISIBLE);
    }

    public void finishProgress() {
        progressBar.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed before the activity finishes its own teardown.
        webView.destroy();
        super.onDestroy();
    }
}
