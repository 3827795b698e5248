package com.branelor.centerisd;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.branelor.centerisd.main.PrimaryActivity;
import com.branelor.centerisd.managers.PermissionsManager;
import com.branelor.centerisd.managers.SharedPreferencesManager;
import com.branelor.centerisd.standin.SchoolApiStandIn;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

// Starts the app as its users meet it: the API's stand-in on 127.0.0.1, then PrimaryActivity against it.
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    // One address for the whole run: RestClient reads centerisd.endpoint once.
    protected static SchoolApiStandIn api;

    protected ActivityController<PrimaryActivity> controller;
    protected PrimaryActivity activity;

    @Before
    public void startApi() throws Exception {
        if (api == null) {
            String endpoint = System.getProperty("centerisd.endpoint");
            api = new SchoolApiStandIn(endpoint == null ? 0 : URI.create(endpoint).getPort()).start();
            System.setProperty("centerisd.endpoint", api.getRoot());
        }
        // the app's state lives in statics, which outlive a test here
        AppInfo.setCurrentSection(null);
        AppInfo.SCHOOLS = new ArrayList<>();
        AppInfo.CURRENT_SCHOOL = null;
        AppInfo.CURRENT_FILTER = null;
        AppInfo.LANGUAGES.clear();
        Field instance = SharedPreferencesManager.class.getDeclaredField("INSTANCE");
        instance.setAccessible(true);
        instance.set(null, null);
        SharedPreferencesManager.getInstance(RuntimeEnvironment.getApplication());
        Field permissions = PermissionsManager.class.getDeclaredField("instance");
        permissions.setAccessible(true);
        permissions.set(null, null);
        // FileProvider keeps the roots it found, and each test here has its own storage folder
        Field fileRoots = FileProvider.class.getDeclaredField("sCache");
        fileRoots.setAccessible(true);
        ((Map<?, ?>) fileRoots.get(null)).clear();
    }

    @After
    public void stopApp() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    protected static void stopApi() {
        api.stop();
        api = null;
    }

    // PrimaryActivity, started and waited for until the home screen shows
    protected PrimaryActivity startApp() {
        return startApp(new Intent(Intent.ACTION_MAIN));
    }

    protected PrimaryActivity startApp(Intent intent) {
        controller = Robolectric.buildActivity(PrimaryActivity.class, intent).setup();
        activity = controller.get();
        waitFor(() -> !AppInfo.SCHOOLS.isEmpty());
        return activity;
    }

    // Runs the main looper, where Retrofit answers, until the condition holds
    protected static void waitFor(Callable<Boolean> condition) {
        long deadline = System.currentTimeMillis() + 10000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > deadline) {
                    fail("timed out");
                }
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    // The item at that position of a list, scrolled to and laid out
    protected static View item(RecyclerView list, int position) {
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    protected View menuItem(int position) {
        return item((RecyclerView) activity.findViewById(R.id.rv_left_menu_fragment), position);
    }

    // Chooses the current school's section of that name in the left menu, as a user does
    protected void chooseSection(String name) {
        int position = 0;
        while (!AppInfo.CURRENT_SCHOOL.getCustom_sections().get(position).getName().equals(name)) {
            position++;
        }
        menuItem(position).performClick();
        waitFor(() -> true);
    }

    // Starts the app, chooses a list section and waits for its first items
    protected RecyclerView openList(String section) {
        startApp();
        chooseSection(section);
        RecyclerView list = activity.findViewById(R.id.rv_list_with_filters_fragment);
        waitFor(() -> list.getChildCount() > 0);
        return list;
    }

    protected static String last(List<String> list) {
        return list.get(list.size() - 1);
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    // A tap on the first link of the text (Robolectric's legacy text layout finds only a line's start or end
    // under a touch, so there the link ends the text)
    protected static void clickLink(TextView view) {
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

    // The device as the stand-in keeps it
    protected static JsonObject device(int id) throws Exception {
        Field devices = SchoolApiStandIn.class.getDeclaredField("devices");
        devices.setAccessible(true);
        for (JsonElement device : (JsonArray) devices.get(api)) {
            if (device.getAsJsonObject().get("id").getAsInt() == id) {
                return device.getAsJsonObject();
            }
        }
        throw new AssertionError("no device " + id);
    }
}
