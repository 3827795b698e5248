package com.branelor.centerisd;

import android.content.Intent;
import android.os.Looper;

import com.branelor.centerisd.main.PrimaryActivity;
import com.branelor.centerisd.managers.PermissionsManager;
import com.branelor.centerisd.managers.SharedPreferencesManager;
import com.branelor.centerisd.standin.SchoolApiStandIn;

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
}
