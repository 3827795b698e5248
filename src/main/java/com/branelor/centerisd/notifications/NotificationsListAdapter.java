/*
 * Binds notifications to list rows and loads further pages for the notification list. setData
 * fills the date and divider, then turns the HTML message into clickable text whose links call
 * back into NotificationsFragmentView instead of following default URL handling. getNextPage
 * requests the page after currentPage, and the callback from getPageReuestCallback appends that
 * page's notifications to the list. The inner LinkSpan is non-static so that it can reach the
 * adapter's view field.
 */
package com.branelor.centerisd.notifications;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.view.View;
import android.widget.TextView;

import com.branelor.centerisd.R;
import com.branelor.centerisd.main.PrimaryActivity;
import com.branelor.centerisd.notifications.retrofit_models.Notification;
import com.branelor.centerisd.notifications.retrofit_models.NotificationsResponse;
import com.branelor.centerisd.retrofit.CustomCallback;
import com.branelor.centerisd.retrofit.RestClient;
import com.branelor.centerisd.z_base.BaseRecyclerViewPaginationAdapter;
import com.branelor.centerisd.z_base.ViewsHolder;

import retrofit.RetrofitError;

public class NotificationsListAdapter
        extends BaseRecyclerViewPaginationAdapter<NotificationsResponse, Notification> {

    /**
     * Receives every link tap made in any row; the constructor requires it to be non-null.
     */
    private final NotificationsFragmentView notificationsFragmentView;

    NotificationsListAdapter(Context context,
                             @NonNull NotificationsFragmentView notificationsFragmentView) {
        super(context);
        this.notificationsFragmentView = notificationsFragmentView;
    }

    @Override
    protected void setData(ViewsHolder holder, Notification notification, int position) {
        // Day and month are stacked on two lines, e.g. day "12" and month "Mar" give "12\nMar".
        @SuppressLint("DefaultLocale")
        final String date = String.format("%s\n%s",
                notification.getDay(),
                notification.getMonth());
        holder.getTextView(R.id.tv_notification_item_date)
                .setText(date);

        // The divider is hidden only on the last row; with 5 items, position 4 gets INVISIBLE,
        // which keeps its layout space, while positions 0 to 3 show it.
        holder.get(R.id.v_notification_item_divider)
                .setVisibility(((position == items.size() - 1) ?
                        View.INVISIBLE : View.VISIBLE));

        // HTML in the message is parsed first, so anchor tags already become URLSpans; Linkify
        // then adds spans for plain-text web addresses as well.
        final Spannable spannable = new SpannableString(Html.fromHtml(notification.getMessage()));
        Linkify.addLinks(spannable, Linkify.WEB_URLS);

        // By default, text urls are displayed with an underline and clicking them opens them
        // in the system's web browser.
        // To override that, we strip the URLSpans from the Spannable and insert our own in
        // to spanned range.
        final URLSpan spans[] = spannable.getSpans(0, spannable.length(), URLSpan.class);
        // The span array is a snapshot taken before the loop; because LinkSpan is itself a
        // URLSpan, this keeps the new spans out of the iteration, and each original span is
        // replaced over the same start and end range.
        for (URLSpan span : spans) {
            spannable.setSpan(new LinkSpan(span.getURL()),
                    spannable.getSpanStart(span),
                    spannable.getSpanEnd(span),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannable.removeSpan(span);
        }

        // LinkMovementMethod is what delivers taps to the spans' onClick; without it the links
        // would be styled but not clickable.
        holder.getTextView(R.id.tv_notification_item_description).setMovementMethod(LinkMovementMethod.getInstance());
        holder.getTextView(R.id.tv_notification_item_description).setText(spannable, TextView.BufferType.SPANNABLE);
        holder.getTextView(R.id.tv_notification_item_description).setLinkTextColor(Color.parseColor("#000000"));

    }

    @Override
    protected int getItemLayoutId(int viewType) {
        return R.layout.notification_item;
    }

    @Override
    protected CustomCallback<NotificationsResponse> getPageReuestCallback() {
        // The cast requires the adapter's context to be a PrimaryActivity, which acts as the
        // RetrofitCallbackView that suppresses callbacks once the activity is finishing.
        return new CustomCallback<NotificationsResponse>(((PrimaryActivity) context)) {
            @Override
            public void onSuccess(NotificationsResponse notificationsResponse) {
                addNextPageItems(notificationsResponse.getNotifications());
            }

            // Nothing extra happens here, so on failure the error dialog shown by CustomCallback
            // is the only reaction, and no items are added.
            @Override
            public void onError(RetrofitError error) {

            }
        };
    }

    @Override
    protected void getNextPage(String filterId,
                               CustomCallback<NotificationsResponse> pageRequestCallback) {
        // Asks for the page after the current one; for example, a currentPage of 2 requests page 3
        // with the same filter.
        RestClient.getNotifications(filterId, currentPage + 1, pageRequestCallback);
    }

    @SuppressLint("ParcelCreator")
    class LinkSpan extends URLSpan {

        private LinkSpan(String url) {
            super(url);
        }

        @Override
        public void onClick(View view) {
            // Sends the span's URL to the fragment view instead of letting URLSpan open it in the
            // default way.
            notificationsFragmentView.openURL(getURL());
        }
    }

}
