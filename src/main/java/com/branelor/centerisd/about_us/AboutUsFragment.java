/*
 * Shows the current section's about-us pages in a WebView, with a tab view choosing which page is
 * displayed. setData requests the pages for AppInfo's current school and section. On success it
 * passes them, together with the WebView, to the tab view. A spinner stays visible while the
 * request or a page load runs. An inner WebViewClient routes every link, and the WebView is
 * paused, resumed and destroyed along with the fragment.
 */
package com.branelor.centerisd.about_us;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.branelor.centerisd.AppInfo;
import com.branelor.centerisd.R;
import com.branelor.centerisd.about_us.retrofit_models.AboutUsResponse;
import com.branelor.centerisd.customviews.CustomTabView;
import com.branelor.centerisd.retrofit.CustomCallback;
import com.branelor.centerisd.retrofit.RestClient;
import com.branelor.centerisd.z_base.BaseFragment;

import retrofit.RetrofitError;

public class AboutUsFragment extends BaseFragment {

  /**
   * The viewer takes the target document as the value of its url query parameter, so the target is
   * appended URL-encoded.
   */
  private static final String TEL_PREFIX = "tel:", GOOGLE_DOCS_URL =
      "https://docs.google.com/gview?embedded=true&url=";
  private CustomTabView ctv_about_us_fragment;
  private ProgressBar spinner_about_us;
  private WebView wv_about_us_fragment;

  @Override protected int getFragmentLayoutId() {
    return R.layout.about_us_fragment;
  }

  @Override protected void linkUI() {
    wv_about_us_fragment = views.getWebView(R.id.wv_about_us_fragment);
    spinner_about_us = (ProgressBar) views.get(R.id.progressBar);
    ctv_about_us_fragment = (CustomTabView) views.get(R.id.ctv_about_us_fragment);
  }

  /**
   * JavaScript and DOM storage apply to every page this WebView loads, including the Docs viewer
   * page. The client set here takes over all link navigation.
   */
  @SuppressLint("SetJavaScriptEnabled") @Override protected void initUI() {
    wv_about_us_fragment.getSettings().setJavaScriptEnabled(true);
    wv_about_us_fragment.getSettings().setDomStorageEnabled(true);
    wv_about_us_fragment.setWebViewClient(new AboutUsWebViewClient());
  }

  @Override protected void setData() {
    spinner_about_us.setVisibility(View.VISIBLE);
    // With no current school or section, no request is sent.
    if (AppInfo.CURRENT_SCHOOL != null && AppInfo.CURRENT_SECTION != null) {
      RestClient.getApi().getAboutUsPages(AppInfo.CURRENT_SCHOOL.getId(),
          AppInfo.CURRENT_SECTION.getId(), AppInfo.CURRENT_SCHOOL.getToken(),
          new CustomCallback<AboutUsResponse>(getPrimaryActivity()) {
            @Override public void onSuccess(AboutUsResponse response) {
              ctv_about_us_fragment.initialize(wv_about_us_fragment, response.getPages());
              spinner_about_us.setVisibility(View.GONE);
            }

            // On failure only the spinner is hidden, and the tab view is left uninitialized.
            @Override public void onError(RetrofitError retrofitError) {
              spinner_about_us.setVisibility(View.GONE);
            }
          });
    }
  }

  @Override protected void setActions() {
  }

  @Override public void onResume() {
    super.onResume();
    wv_about_us_fragment.onResume();
    wv_about_us_fragment.resumeTimers();
  }

  @Override public void onPause() {
    super.onPause();
    wv_about_us_fragment.onPause();
    wv_about_us_fragment.pauseTimers();
  }

  @Override public void onDestroy() {
    super.onDestroy();
    // The WebView is paused and its timers stopped before destroy() releases it.
    wv_about_us_fragment.onPause();
    wv_about_us_fragment.pauseTimers();
    wv_about_us_fragment.destroy();
  }

  private class AboutUsWebViewClient extends WebViewClient {
    @Override public boolean shouldOverrideUrlLoading(WebView view, String url) {
      if (url.startsWith(TEL_PREFIX)) {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse(url));
        startActivity(intent);
      } else {
        if (url.toLowerCase().contains(".pdf") || url.contains(".co/")) {
          wv_about_us_fragment.loadUrl(GOOGLE_DOCS_URL + Uri.encode(url, ":/"));
          spinner_about_us.setVisibility(View.VISIBLE);
        } else {
          wv_about_us_fragment.loadUrl(url);
        }
      }
      // Returning true stops the WebView's own navigation, because each branch above has already
      // handled the URL.
      return true;
    }

    @Override public void onPageFinished(WebView view, String url) {
      // Runs after every finished load, including viewer pages, which clears the spinner shown
      // when the load started.
      spinner_about_us.setVisibility(View.GONE);
    }
  }
}
