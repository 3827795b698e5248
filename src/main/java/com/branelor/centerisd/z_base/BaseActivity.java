/*
 * Gives every activity one creation sequence: it optionally hides the action bar, inflates the
 * subclass layout, wraps it in a ViewsHolder and starts Crashlytics reporting through Fabric. It
 * then runs the hooks in a fixed order: doStuffBeforeLinkUI, linkUI, init, setData, setActions.
 * Permission results are passed on to the PermissionsManager instance for this activity.
 */
package com.branelor.centerisd.z_base;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.branelor.centerisd.managers.PermissionsManager;
import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Set in onCreate before any hook runs, so subclasses can look up views from
     * doStuffBeforeLinkUI onward.
     */
    protected ViewsHolder views;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The action bar is hidden before the content is set; getSupportActionBar is null when the
        // theme has no action bar, hence the guard.
        if (!showActionBar() && getSupportActionBar() != null)
            getSupportActionBar().hide();

        View activityView = getLayoutInflater().inflate(getActivityLayoutId(), null);
        setContentView(activityView);
        views = new ViewsHolder(activityView);

        Fabric.with(this, new Crashlytics());

        // Each hook may rely on the ones before it, e.g. setData can use views found in linkUI.
        doStuffBeforeLinkUI();
        linkUI();
        init();
        setData();
        setActions();
    }

    /* -------------------------- Abstract methods ---------------------------- */

    protected abstract int getActivityLayoutId();

    protected abstract void linkUI();
    protected abstract void init();
    protected abstract void setData();
    protected abstract void setActions();

    /* ------------------------ Lifecycle overrides --------------------------- */

    protected void doStuffBeforeLinkUI() {
        // Do anything before linking ui (e.g. restoring bundle variables)
    }

    protected boolean showActionBar() {
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the request code and grant results reach PermissionsManager; the permission names
        // are not passed on.
        PermissionsManager.getInstance(this).onRequestPermissionsResult(requestCode, grantResults);
    }
}
