/*
 * Static helper that shares a piece of text through the Android app chooser.
 */
package com.branelor.centerisd.utils;

import android.content.Context;
import android.content.Intent;

public class Utils {

    public static void shareText(Context context, String text) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_TEXT, text);
        // The chooser, titled Share with, lists each app that accepts plain-text send intents.
        context.startActivity(Intent.createChooser(sendIntent, "Share with"));
    }
}
