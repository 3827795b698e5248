package com.branelor.centerisd.notifications;

import android.support.v7.widget.RecyclerView;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.branelor.centerisd.AppInfo;
import com.branelor.centerisd.AppTest;
import com.branelor.centerisd.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class NotificationsFragmentTest extends AppTest {

    @Test
    public void notificationShowsDateAndMessageWithALinkToTheWebView() {
        RecyclerView list = open("Notifications");
        View notification = list.getChildAt(0);
        assertEquals("09\nDec", text(notification, R.id.tv_notification_item_date));
        assertEquals("School is closed Friday for weather, see https://www.centerisd.org/weather", text(notification, R.id.tv_notification_item_description));

        clickLink(notification.findViewById(R.id.tv_notification_item_description));
        assertEquals("Notifications URL", text(activity.getWindow().getDecorView(), R.id.tv_action_bar_title));
        assertEquals("https://www.centerisd.org/weather", shadowOf((WebView) activity.findViewById(R.id.wv_web_view_fragment)).getLastLoadedUrl());
    }

    private RecyclerView open(String section) {
        startApp();
        int i = 0;
        while (!AppInfo.CURRENT_SCHOOL.getCustom_sections().get(i).getName().equals(section)) i++;
        ((RecyclerView) activity.findViewById(R.id.rv_left_menu_fragment)).findViewHolderForAdapterPosition(i).itemView.performClick();
        RecyclerView list = activity.findViewById(R.id.rv_list_with_filters_fragment);
        waitFor(() -> list.getChildCount() > 0);
        return list;
    }

    // a tap on the first link of the text (Robolectric's legacy text layout finds only a line's start or end
    // under a touch, so here the link ends the text)
    private static void clickLink(TextView view) {
        Spanned text = (Spanned) view.getText();
        int start = text.getSpanStart(text.getSpans(0, text.length(), URLSpan.class)[0]);
        Layout layout = view.getLayout();
        int line = layout.getLineForOffset(start);
        int x = 0;
        while (layout.getOffsetForHorizontal(line, x) < start) x++;
        float y = view.getTotalPaddingTop() + layout.getLineTop(line);
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, view.getTotalPaddingLeft() + x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, view.getTotalPaddingLeft() + x, y, 0));
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
