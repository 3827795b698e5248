/*
 * Shows one news article: its title, an "author, time ago" line and an HTML body rendered in a
 * WebView, plus a share button. createInstance packs the article's fields into the fragment
 * arguments. initUI copies the title and link into fields that setData and the share click read. A
 * custom WebView client takes over every link tap. PDF links, phone links and mail links go to
 * other apps, with calls placed only after the CALL_PHONE permission is granted. All other links
 * load in the same WebView. The lifecycle overrides pause, resume and finally destroy the WebView
 * together with the fragment.
 */
package com.branelor.centerisd.news;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.branelor.centerisd.R;
import com.branelor.centerisd.managers.PermissionsManager;
import com.branelor.centerisd.news.retrofit_models.Article;
import com.branelor.centerisd.utils.Utils;
import com.branelor.centerisd.z_base.BaseFragment;

import java.util.Locale;

public class NewsDetailsFragment extends BaseFragment {

    /**
     * Argument keys written by createInstance and read back in initUI and setData.
     */
    public static final String NEWS_TITLE = "news_title";
    public static final String NEWS_AUTHOR_TIME_AGO = "news_author_time_ago";
    public static final String NEWS_CONTENT = "news_content";
    public static final String NEWS_LINK = "news_link";

    /**
     * URL schemes matched by prefix in shouldOverrideUrlLoading.
     */
    private static final String TEL_PREFIX = "tel:";
    private static final String MAIL_PREFIX = "mailto:";

    private WebView wv_news_details_fragment;
    private ProgressBar spinner_news_detail;

    /**
     * Copied from the arguments in initUI so the share click can read them.
     */
    private String articleTitle;
    private String articleLink;

    public static NewsDetailsFragment createInstance(Article article) {
        NewsDetailsFragment newsDetailsFragment = new NewsDetailsFragment();

        Bundle arguments = new Bundle();
        arguments.putString(NEWS_TITLE, article.getTitle());
        // Author and relative time are combined into one line, for example "Staff, 2 hours ago".
        arguments.putString(NEWS_AUTHOR_TIME_AGO, String.format("%s, %s", article.getAuthor(), article.getTime_ago()));
        arguments.putString(NEWS_CONTENT, article.getContent());
        arguments.putString(NEWS_LINK, article.getLink());
        newsDetailsFragment.setArguments(arguments);

        return newsDetailsFragment;
    }

    @Override
    protected int getFragmentLayoutId() {
        return R.layout.news_details_fragment;
    }

    @Override
    protected void linkUI() {
        wv_news_details_fragment = views.getWebView(R.id.wv_news_details_fragment);
        spinner_news_detail = (ProgressBar) views.get(R.id.spinner_news_detail);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void initUI() {
        // Scripts in the article HTML, and in any page it links to, run in this WebView.
        wv_news_details_fragment.getSettings().setJavaScriptEnabled(true);
        wv_news_details_fragment.setWebViewClient(new NewsWebViewClient());

        articleTitle = getArguments().getString(NEWS_TITLE);
        articleLink = getArguments().getString(NEWS_LINK);
    }

    @Override
    protected void setData() {
        views.getTextView(R.id.tv_news_details_item_title).setText(articleTitle);
        views.getTextView(R.id.tv_news_details_item_time_ago).setText(getArguments().getString(NEWS_AUTHOR_TIME_AGO));
        // The style rule is prepended so that long link text wraps instead of widening the page;
        // the body is loaded as UTF-8 HTML with no base URL.
        wv_news_details_fragment.loadDataWithBaseURL(null, "<style> a { overflow-wrap: break-word;} </style>".concat(getArguments().getString(NEWS_CONTENT)),
                "text/html", "utf-8", null);
    }

    @Override
    protected void setActions() {
        views.get(R.id.fl_news_details_fragment_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shares the title, a blank line and then the article link.
                Utils.shareText(getPrimaryActivity(), String.format(Locale.getDefault(), "%s\n\n%s", articleTitle, articleLink));
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        wv_news_details_fragment.onResume();
        // resumeTimers and pauseTimers act on JavaScript timers of all WebViews in the app, not
        // only this one.
        wv_news_details_fragment.resumeTimers();
    }

    @Override
    public void onPause() {
        super.onPause();
        wv_news_details_fragment.onPause();
        wv_news_details_fragment.pauseTimers();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The WebView is paused and its timers stopped before it is destroyed.
        wv_news_details_fragment.onPause();
        wv_news_details_fragment.pauseTimers();
        wv_news_details_fragment.destroy();
    }

    private class NewsWebViewClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        /**
         * Always returns true, so the WebView never follows a link by itself; every tap is handled
         * here. The checks run in order, and "pdf" matches anywhere in the lowercased URL, so a
         * URL such as ".../Report.PDF" opens in an outside viewer even if it also starts with tel:
         * or mailto:.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, final String url) {
            if (url.toLowerCase().contains("pdf")) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
            } else if (url.startsWith(TEL_PREFIX)) {
                // If CALL_PHONE is already held the call starts at once. Otherwise it starts only
                // after the activity forwards a granted result to PermissionsManager.
                PermissionsManager.getInstance(getActivity()).checkCallPhonePermission(new PermissionsManager.OnPermissionsCallback() {
                    @SuppressLint("MissingPermission")
                    @Override
                    public void onPermissionGranted() {
                        Intent callIntent = new Intent(Intent.ACTION_CALL);
                        callIntent.setData(Uri.parse(url));
                        getPrimaryActivity().startActivity(callIntent);
                    }

                    @Override
                    public void onPermissionRejected() {
                        // Do nothing
                    }
                });
            } else if (url.startsWith(MAIL_PREFIX)) {
                Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
                emailIntent.setData(Uri.parse(url));
                startActivity(emailIntent);
            } else {
                // Loading here raises onPageFinished again once the new page is done.
                wv_news_details_fragment.loadUrl(url);
            }

            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Runs after every finished page, including the initial HTML body, revealing the
            // content and hiding the spinner.
            spinner_news_detail.setVisibility(View.GONE);
            views.get(R.id.sv_news_details_fragment).setVisibility(View.VISIBLE);
        }
    }
}
