/*
 * Walks the staff directory from the list to a person's details and back. It checks the rows'
 * text, the avatar images requested through Picasso, the details fields, the email and call
 * intents fired by the buttons, and the in-app web view opened by the link. It then opens a second
 * person whose phone and link views are hidden. A Picasso instance set into the library's static
 * singleton records every image request in the order it is made.
 */
package com.branelor.centerisd.staff;

import android.Manifest;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.branelor.centerisd.AppTest;
import com.branelor.centerisd.R;
import com.squareup.picasso.Picasso;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class StaffFragmentTest extends AppTest {

    @Test
    public void staffListOpensAPersonWithEmailCallAndLink() throws Exception {
        // the images Picasso is asked for, with their transformation (it stays the app's Picasso, as the real one does)
        List<String> avatars = new ArrayList<>();
        // The library's private singleton field is set by reflection, so the app's own Picasso
        // lookups get this recording instance.
        Field singleton = Picasso.class.getDeclaredField("singleton");
        singleton.setAccessible(true);
        singleton.set(null, new Picasso.Builder(RuntimeEnvironment.getApplication()).requestTransformer(request -> {
            // Each request is recorded as its URI plus the key of its first transformation, or the
            // URI alone when it has none.
            avatars.add(request.uri + (request.transformations != null ? " " + request.transformations.get(0).key() : ""));
            return request;
        }).build());
        RecyclerView list = openList("Staff Directory");
        assertEquals("Maria Lopez Principal", text(list.getChildAt(0), R.id.tv_staff_item_name) + " " + text(list.getChildAt(0), R.id.tv_staff_item_title));
        assertEquals("James Carter Biology Teacher", text(list.getChildAt(1), R.id.tv_staff_item_name) + " " + text(list.getChildAt(1), R.id.tv_staff_item_title));
        // The first person has a photo and the second falls back to a default image; both are
        // drawn through the circle transformation.
        assertEquals(Arrays.asList("https://www.centerisd.org/staff/mlopez.jpg circle", "https://www.vendor.example/default_avatar.png circle"), avatars);

        list.getChildAt(0).performClick();
        View details = activity.getWindow().getDecorView();
        assertEquals("Maria Lopez", text(details, R.id.tv_action_bar_title));
        assertEquals("Maria Lopez Principal Administration 9365984321 mlopez@centerisd.org https://www.centerisd.org/staff/mlopez",
                text(details, R.id.tv_staff_details_fragment_name) + " " + text(details, R.id.tv_staff_details_fragment_title) + " " + text(details, R.id.tv_staff_details_fragment_department)
                        + " " + text(details, R.id.tv_staff_details_fragment_phone) + " " + text(details, R.id.tv_staff_details_fragment_email) + " " + text(details, R.id.tv_staff_details_fragment_link));
        // The details screen requests the same photo again, as the third entry after the two list
        // rows.
        assertEquals("https://www.centerisd.org/staff/mlopez.jpg circle", avatars.get(2));
        details.findViewById(R.id.b_staff_details_fragment_send_email).performClick();
        // The send button starts a chooser, so the email intent itself is carried inside it under
        // EXTRA_INTENT.
        Intent email = shadowOf(activity.getApplication()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, email.getAction());
        assertArrayEquals(new String[]{"mlopez@centerisd.org"}, email.getStringArrayExtra(Intent.EXTRA_EMAIL));
        // Permission is granted before the tap because ACTION_CALL needs CALL_PHONE.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        details.findViewById(R.id.b_staff_details_fragment_call).performClick();
        Intent call = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL + " tel:9365984321", call.getAction() + " " + call.getDataString());
        // what a tap on the link runs
        TextView link = details.findViewById(R.id.tv_staff_details_fragment_link);
        ((Spanned) link.getText()).getSpans(0, link.length(), URLSpan.class)[0].onClick(link);
        // The link opens inside the app, in the web view screen, with its own action bar title,
        // rather than in an outside browser.
        assertEquals("Staff Link", text(details, R.id.tv_action_bar_title));
        assertEquals("https://www.centerisd.org/staff/mlopez", shadowOf((WebView) activity.findViewById(R.id.wv_web_view_fragment)).getLastLoadedUrl());

        // Two backs leave the web view and then the details screen, returning to the list whose
        // rows are reused below.
        activity.onBackPressed();
        activity.onBackPressed();
        list.getChildAt(1).performClick();
        // Only the latest request is checked, since the list may have asked for images again when
        // it was shown.
        assertEquals("https://www.vendor.example/default_avatar.png circle", avatars.get(avatars.size() - 1));
        // Missing fields are hidden with GONE, not left as empty text.
        assertEquals(View.GONE, details.findViewById(R.id.tv_staff_details_fragment_phone).getVisibility());
        assertEquals(View.GONE, details.findViewById(R.id.tv_staff_details_fragment_link).getVisibility());
    }
}
