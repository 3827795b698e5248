/*
 * Shows social media pages for the current school and section in a WebView, with a CustomTabView
 * switching between them. BaseFragment hooks first link the views, then configure the WebView with
 * JavaScript and an in-view link handler, and setData requests the pages and hands them to the tab
 * view. The progress bar is shown before the request and hidden when the request fails or
 * succeeds, or when a page finishes loading. Lifecycle overrides pause, resume and finally destroy
 * the WebView along with the fragment.
 */
package com.branelor.centerisd.socialmedia;

import android.annotation.SuppressLint;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.branelor.centerisd.AppInfo;
import com.branelor.centerisd.R;
import com.branelor.centerisd.customviews.CustomTabView;
import com.branelor.centerisd.retrofit.CustomCallback;
import com.branelor.centerisd.retrofit.RestClient;
import com.branelor.centerisd.socialmedia.retrofit_models.SocialMediaResponse;
import com.branelor.centerisd.z_base.BaseFragment;

import retrofit.RetrofitError;

public class SocialMediaFragment extends BaseFragment
{
    private WebView wv_social_media_fragment;
    private CustomTabView ctv_social_media_fragment;
    private ProgressBar spinner_social_media;

    @Override
    protected void linkUI()
    {
        // Link Views
        wv_social_media_fragment = views.getWebView(R.id.wv_social_media_fragment);
        ctv_social_media_fragment = (CustomTabView) views.get(R.id.ctv_social_media_fragment);
        spinner_social_media = (ProgressBar) views.get(R.id.spinner_social_media);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void initUI()
    {
        // JavaScript is needed by the loaded pages; the lint warning about it is suppressed by the
        // annotation above.
        wv_social_media_fragment.getSettings().setJavaScriptEnabled(true);
        wv_social_media_fragment.setWebViewClient(new SocialWebViewClient());
        spinner_social_media.setVisibility(View.VISIBLE);
    }

    @Override
    protected void setData()
    {
        spinner_social_media.setVisibility(View.VISIBLE);
        // The request is keyed by the current school id, section id and school token, so those
        // must be set before this fragment loads data.
        RestClient.getApi().getSocialMedia(AppInfo.CURRENT_SCHOOL.getId(), AppInfo.CURRENT_SECTION.getId(), AppInfo.CURRENT_SCHOOL.getToken(), new CustomCallback<SocialMediaResponse>(getPrimaryActivity())
        {
            @Override
            public void onSuccess(SocialMediaResponse response)
            {
                spinner_social_media.setVisibility(View.GONE);
                ctv_social_media_fragment.initialize(wv_social_media_fragment, response.getPages());
            }

            @Override
            public void onError(RetrofitError error)
            {
                // Hiding the spinner on failure too keeps it from spinning forever when no pages
                // arrive.
                spinner_social_media.setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected int getFragmentLayoutId()
    {
        return R.layout.social_media_fragment;
    }

    @Override
    protected void setActions()
    {

    }

    @Override
    public void onResume()
    {
        super.onResume();
        wv_social_media_fragment.onResume();

        // resumeTimers and pauseTimers act on every WebView in the process, not just this one, so
        // they are paired across onResume and onPause.
        wv_social_media_fragment.resumeTimers();
    }

    @Override
    public void onPause()
    {
        super.onPause();
        wv_social_media_fragment.onPause();

        wv_social_media_fragment.pauseTimers();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // The WebView is paused and its timers stopped before destroy, so no JavaScript timers
        // keep running after the fragment is gone.
        wv_social_media_fragment.onPause();

        wv_social_media_fragment.pauseTimers();
        wv_social_media_fragment.destroy();
    }

    private class SocialWebViewClient extends WebViewClient
    {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url)
        {
            // Loading the URL here and returning true keeps link navigation inside this WebView
            // instead of handing it to another app.
            wv_social_media_fragment.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url)
        {
            // Runs for every finished page, including later link navigations, so the spinner is
            // hidden again after each load.
            spinner_social_media.setVisibility(View.GONE);
        }
    }
}
