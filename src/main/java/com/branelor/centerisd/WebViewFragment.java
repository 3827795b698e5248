/*
 * Shows a single URL in a WebView inside a BaseFragment. createNewInstance stores the URL in the
 * arguments Bundle, initNonUI reads it back, linkUI finds the view, and initUI configures it and
 * loads the page. Links followed inside the page go through the same loadURLInWebView, which hands
 * addresses ending in "pdf" to another app instead. The WebView's pause, resume and timers follow
 * the fragment's lifecycle.
 */
package com.branelor.centerisd;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.branelor.centerisd.z_base.BaseFragment;

public class WebViewFragment extends BaseFragment {

    private static final String WEB_VIEW_URL = "web_view_url";

    private WebView wv_web_view_fragment;

    /**
     * Passing the URL through arguments lets it survive the system recreating the fragment.
     */
    public static WebViewFragment createNewInstance(String url) {
        WebViewFragment webViewFragment = new WebViewFragment();

        Bundle fragmentParams = new Bundle();
        fragmentParams.putString(WEB_VIEW_URL, url);
        webViewFragment.setArguments(fragmentParams);

        return webViewFragment;
    }

    //Non UI variables
    private String URL;

    @Override
    protected void initNonUI() {
        super.initNonUI();
        URL = getArguments().getString(WEB_VIEW_URL);
    }

    @Override
    protected void linkUI() {
        wv_web_view_fragment = views.getWebView(R.id.wv_web_view_fragment);
    }

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    protected void initUI() {
        wv_web_view_fragment.getSettings().setAllowFileAccess(true);
        wv_web_view_fragment.getSettings().setAppCacheEnabled(true);
        wv_web_view_fragment.getSettings().setBuiltInZoomControls(true);
        wv_web_view_fragment.getSettings().setDomStorageEnabled(true);
        wv_web_view_fragment.getSettings().setJavaScriptEnabled(true);
        wv_web_view_fragment.getSettings().setLoadWithOverviewMode(true);
        wv_web_view_fragment.getSettings().setUseWideViewPort(true);

        wv_web_view_fragment.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                loadURLInWebView(url);
                return true;
            }
        });
        loadURLInWebView(URL);
    }

    @Override
    protected void setData() {

    }

    @Override
    protected void setActions() {

    }

    protected void loadURLInWebView(String url) {
        // Case-sensitive check of the last three characters: "a/file.pdf" opens externally while
        // "file.PDF" loads in the view. The page shows an info message while ACTION_VIEW lets
        // another app handle the file.
        if (url.length() > 3 && url.substring(url.length() - 3).equals("pdf")) {
            wv_web_view_fragment.loadData(getString(R.string.download_pdf_info_message), "text/html; charset=utf-8", null);
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } else {
            wv_web_view_fragment.loadUrl(url);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        wv_web_view_fragment.onResume();
        wv_web_view_fragment.resumeTimers();
    }

    @Override
    public void onPause() {
        super.onPause();
        wv_web_view_fragment.onPause();
        // pauseTimers is process-wide and pauses JavaScript timers of every WebView; resumeTimers
        // in onResume undoes it.
        wv_web_view_fragment.pauseTimers();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        wv_web_view_fragment.onPause();
        wv_web_view_fragment.pauseTimers();
        // After destroy the WebView must not be used again.
        wv_web_view_fragment.destroy();
    }

    @Override
    protected int getFragmentLayoutId() {
        return R.layout.web_view_fragment;
    }
}
