package com.branelor.centerisd.main;

import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.branelor.centerisd.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.net.ServerSocket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PrimaryActivityTest {

    @Test
    public void startWithoutServerShowsNetworkError() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            System.setProperty("centerisd.endpoint", "http://127.0.0.1:" + socket.getLocalPort() + "/api");
        }
        PrimaryActivity activity = Robolectric.setupActivity(PrimaryActivity.class);

        long deadline = System.currentTimeMillis() + 10000;
        while (ShadowDialog.getLatestDialog() == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.network_error),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }
}
