/*
 * Checks the web page screen's link handling: a tap on a PDF link in a list item's text shows the
 * download message in the web view and starts a viewer intent for the file, while a link to
 * anything else loads in the web view itself.
 */
package com.branelor.centerisd;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class WebViewFragmentTest extends AppTest {

    @Test
    public void aPdfLinkShowsTheDownloadMessageAndGoesToAViewerOtherLinksLoadInTheWebView() {
        startApp();
        // The section at left menu position 6 is the one whose second row carries the PDF link.
        item((RecyclerView) activity.findViewById(R.id.rv_left_menu_fragment), 6).performClick();
        // More than one item is needed because the test reads position 1.
        waitFor(() -> ((RecyclerView) activity.findViewById(R.id.rv_list_with_filters_fragment)).getAdapter().getItemCount() > 1);
        TextView message = (TextView) item((RecyclerView) activity.findViewById(R.id.rv_list_with_filters_fragment), 1)
                .findViewById(R.id.tv_notification_item_description);
        Spanned text = (Spanned) message.getText();
        // what LinkMovementMethod does when the link is tapped
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(message);
        waitFor(() -> activity.findViewById(R.id.wv_web_view_fragment) != null);

        WebView web = (WebView) activity.findViewById(R.id.wv_web_view_fragment);
        assertEquals(activity.getString(R.string.download_pdf_info_message), shadowOf(web).getLastLoadData().data);
        Intent viewer = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals(Uri.parse("https://www.centerisd.org/docs/report-cards.pdf"), viewer.getData());

        // Calling the web view client directly does what a tap on a link inside the page would.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://www.centerisd.org/grades");
        assertEquals("https://www.centerisd.org/grades", shadowOf(web).getLastLoadedUrl());
    }
}
