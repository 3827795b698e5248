/*
 * A two-tab switch that loads one of up to two pages into a WebView supplied by the caller. init
 * inflates the tab layout into this view. Each initialize overload labels the tabs, stores a
 * loader per tab, then clicks the left tab so the first page loads at once. Both overloads
 * register loaders through wrappers that run a loader only when the selection actually changes,
 * and they share isLeftTab to decide which tab is selected. The view is made visible only when
 * exactly two pages are given; otherwise its visibility is left as it was.
 */
package com.branelor.centerisd.customviews;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.branelor.centerisd.R;
import com.branelor.centerisd.about_us.retrofit_models.AboutUsPage;
import com.branelor.centerisd.socialmedia.retrofit_models.SocialMediaPage;
import com.branelor.centerisd.z_base.ViewsHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CustomTabView extends LinearLayout {

    /**
     * Viewer prefix for documents; the encoded target URL is appended directly after "url=".
     */
    private static final String GOOGLE_DOCS_URL = "https://docs.google.com/gview?embedded=true&url=";

    private Context context;
    /**
     * Starts false so the first left-tab click, including the one made in initialize, passes the
     * guard and loads a page.
     */
    private boolean isLeftTab = false;
    private TextView tv_custom_tab_view_left;
    private TextView tv_custom_tab_view_right;

    private int textColorChecked;
    private int textColorUnchecked;

    public CustomTabView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public CustomTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public CustomTabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    private void init() {
        ViewsHolder vh = new ViewsHolder(inflate(context, R.layout.custom_tab_view, this));

        tv_custom_tab_view_left = vh.getTextView(R.id.tv_custom_tab_view_left);
        tv_custom_tab_view_right = vh.getTextView(R.id.tv_custom_tab_view_right);

        textColorChecked = Color.WHITE;
        textColorUnchecked = ContextCompat.getColor(context, R.color.main_activity_action_bar_color);
    }


    /**
     * Only the first two pages are used. When there are more than two, no right-tab loader is
     * installed.
     */
    public void initialize(final WebView webView, ArrayList<SocialMediaPage> socialMediaPages) {
        if ((socialMediaPages != null) && !socialMediaPages.isEmpty()) {

            String socialMediaPageName1 = socialMediaPages.get(0).getName();
            String socialMediaPageNameLowerCase1 = socialMediaPageName1.toLowerCase(Locale.ENGLISH);
            // Names of 11 or more characters are replaced by a string resource if they contain a
            // network name. Such a name with no match keeps the layout's text. Shorter names are
            // shown unchanged; for example "Twitter Feed" (12 characters) shows the twitter
            // resource, while "Facebook" (8) is shown as is.
            if (socialMediaPageName1.length() >= 11) {
                if (socialMediaPageNameLowerCase1.contains("twitter")) {
                    tv_custom_tab_view_left.setText(R.string.twitter);
                } else if (socialMediaPageNameLowerCase1.contains("facebook")) {
                    tv_custom_tab_view_left.setText(R.string.facebook);
                } else if (socialMediaPageNameLowerCase1.contains("instagram")) {
                    tv_custom_tab_view_left.setText(R.string.instagram);
                }
            } else {
                tv_custom_tab_view_left.setText(socialMediaPageName1);
            }

            final String firstPageContent = socialMediaPages.get(0).getContent();
            setLeftTabClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Content with an https address and no "href" is loaded as a URL. Anything
                    // else, such as an embed snippet with links, is rendered as HTML markup.
                    if (firstPageContent.contains("https://") && !firstPageContent.contains("href")) {
                        webView.loadUrl(firstPageContent);
                    } else {
                        webView.loadDataWithBaseURL(null, firstPageContent, "text/html", "utf-8", null);
                    }
                }
            });

            if (socialMediaPages.size() == 2) {

                String socialMediaPageName2 = socialMediaPages.get(1).getName();
                String socialMediaPageNameLowerCase2 = socialMediaPageName2.toLowerCase(Locale.ENGLISH);
                if (socialMediaPageName2.length() >= 11) {
                    if (socialMediaPageNameLowerCase2.contains("twitter")) {
                        tv_custom_tab_view_right.setText(R.string.twitter);
                    } else if (socialMediaPageNameLowerCase2.contains("facebook")) {
                        tv_custom_tab_view_right.setText(R.string.facebook);
                    } else if (socialMediaPageNameLowerCase2.contains("instagram")) {
                        tv_custom_tab_view_right.setText(R.string.instagram);
                    }
                } else {
                    tv_custom_tab_view_right.setText(socialMediaPageName2);
                }

                final String secondPageContent = socialMediaPages.get(1).getContent();
                setRightTabClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (secondPageContent.contains("https://") && !secondPageContent.contains("href")) {
                            webView.loadUrl(secondPageContent);
                        } else {
                            webView.loadDataWithBaseURL(null, secondPageContent, "text/html", "utf-8", null);
                        }
                    }
                });
            }

            // A single page is rendered as HTML here without the URL check. The click that follows
            // runs the left loader too, so the page may load a second time.
            if (socialMediaPages.size() == 1) {
                webView.loadDataWithBaseURL(null, firstPageContent, "text/html", "utf-8", null);
            }

            // The click runs the left loader only while isLeftTab is false. A second initialize
            // call on the same view therefore does not load anything until the tabs are switched.
            tv_custom_tab_view_left.performClick();

            if (socialMediaPages.size() == 2) {
                setVisibility(VISIBLE);
            }
        }
    }

    /**
     * Tab labels are set only when there are two pages. With one page, the left tab keeps its
     * layout text.
     */
    public void initialize(final WebView webView, final List<AboutUsPage> aboutUsPages) {
        if ((aboutUsPages != null) && !aboutUsPages.isEmpty()) {

            setLeftTabClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The content is read from the list at click time, so any later change to the
                    // list changes what is loaded.
                    aboutUsLoadContent(webView, aboutUsPages.get(0).getContent());
                }
            });

            if (aboutUsPages.size() == 2) {
                tv_custom_tab_view_right.setText(aboutUsPages.get(1).getName());
                tv_custom_tab_view_left.setText(aboutUsPages.get(0).getName());
                setRightTabClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        aboutUsLoadContent(webView, aboutUsPages.get(1).getContent());
                    }
                });

                setVisibility(View.VISIBLE);
            }

            tv_custom_tab_view_left.performClick();
        }
    }


    /**
     * Content that starts with "http" and contains no href="http or src="http is loaded as a URL.
     * Otherwise it is rendered as HTML. On API 21 and later, the URL path also allows third-party
     * cookies and mixed content.
     */
    private void aboutUsLoadContent(WebView webView, String content) {
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);

        if (content.startsWith("http") && !(content.contains("href=\"http") || content.contains("src=\"http"))) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
                webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            }

            webView.getSettings().setLoadWithOverviewMode(true);
            webView.getSettings().setUseWideViewPort(true);
            webView.refreshDrawableState();

            if (content.toLowerCase().contains(".pdf") || content.toLowerCase().contains(".co/")) {
                content = GOOGLE_DOCS_URL + Uri.encode(content, ":/");
            }

            webView.loadUrl(content);
        } else {
            // These settings persist on the shared WebView, so they are reset here after a URL tab
            // may have turned them on.
            webView.getSettings().setLoadWithOverviewMode(false);
            webView.getSettings().setUseWideViewPort(false);
            webView.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
        }
    }

    /**
     * Clicks on the tab that is already selected are ignored. Switching tabs updates the colours
     * before the page loads.
     */
    private void setLeftTabClickListener(final OnClickListener leftTabClickListener) {
        tv_custom_tab_view_left.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isLeftTab) {
                    isLeftTab = true;
                    changeTabsState();
                    leftTabClickListener.onClick(v);
                }
            }
        });
    }

    private void setRightTabClickListener(final OnClickListener rightTabClickListener) {
        tv_custom_tab_view_right.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLeftTab) {
                    isLeftTab = false;
                    changeTabsState();
                    rightTabClickListener.onClick(v);
                }
            }
        });
    }

    /**
     * Gives the selected tab white text and a checked background, and the other tab the action-bar
     * colour and an unchecked background.
     */
    private void changeTabsState() {
        if (isLeftTab) {
            tv_custom_tab_view_left.setTextColor(textColorChecked);
            tv_custom_tab_view_left.setBackgroundResource(R.drawable.custom_tab_view_left_checked);
            tv_custom_tab_view_right.setTextColor(textColorUnchecked);
            tv_custom_tab_view_right.setBackgroundResource(R.drawable.custom_tab_view_right_unchecked);
        } else {
            tv_custom_tab_view_left.setTextColor(textColorUnchecked);
            tv_custom_tab_view_left.setBackgroundResource(R.drawable.custom_tab_view_left_unchecked);
            tv_custom_tab_view_right.setTextColor(textColorChecked);
            tv_custom_tab_view_right.setBackgroundResource(R.drawable.custom_tab_view_right_checked);
        }
    }

}
