/*
 * Application subclass that, at process start, passes itself to the preferences manager's
 * getInstance before any activity runs.
 */
package com.branelor.centerisd;

import android.app.Application;

import com.branelor.centerisd.managers.SharedPreferencesManager;

public class CenterIsdApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        SharedPreferencesManager.getInstance(this);
    }
}
