/*
 * Hosts the app's only screen: a drawer layout with a left and a right drawer around one fragment
 * container whose fragments sit on a back stack. setData loads the app info for the parent
 * organization, then shows the home fragment and hides the splash image on success or error; when
 * started with the notifications extra it also makes the current school's notifications section
 * current. Between onStart and onStop it listens to three AppInfo values: the school list locks or
 * unlocks the right drawer, a section change pushes a MainFragment, and a false "token sent" flag
 * resends the FCM token. Sending the token waits on Play Services, then the phone-state
 * permission, then the Firebase instance ID, and then reads a device identifier before calling
 * RestClient.
 */
package com.branelor.centerisd.main;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatDelegate;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.View;

import com.branelor.centerisd.AppInfo;
import com.branelor.centerisd.R;
import com.branelor.centerisd.enums.SectionType;
import com.branelor.centerisd.home.HomeFragment;
import com.branelor.centerisd.managers.PermissionsManager;
import com.branelor.centerisd.managers.SharedPreferencesManager;
import com.branelor.centerisd.models.School;
import com.branelor.centerisd.models.Section;
import com.branelor.centerisd.retrofit.CustomCallback;
import com.branelor.centerisd.retrofit.RestClient;
import com.branelor.centerisd.z_base.BaseActivity;
import com.branelor.centerisd.z_base.BaseFragment;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class PrimaryActivity extends BaseActivity implements CustomCallback.RetrofitCallbackView {

    /**
     * Intent extra key; only its presence is checked in setData, its value is never read.
     */
    public static final String EXTRA_OPEN_NOTIFICATIONS_FRAGMENT = "open_notifications_fragment";
    private DrawerLayout drawerLayout;
    private FragmentManager fragmentManager;
    /**
     * The three callbacks are kept in fields so that onStop can unsubscribe the very instances
     * onStart subscribed.
     */
    private AppInfo.OnItemUpdatedCallback<List<School>> schoolsUpdatedCallback;
    private AppInfo.OnItemUpdatedCallback<Section> sectionUpdatedCallback;
    private AppInfo.OnItemUpdatedCallback<Boolean> isFCMTokenSentToServerCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.Branelor);
        // Each start loads the schools again and shows the home screen: the sections' fragments, which read
        // the current section that init() clears, are not restored
        super.onCreate(null);

        // This method turns on support for vector graphics drawables for Api < 21, so SVGs or PDV graphics drawables can be used
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    protected int getActivityLayoutId() {
        return R.layout.primary_activity;
    }

    @Override
    protected void linkUI() {
        drawerLayout = (DrawerLayout) views.get(R.id.drawerLayout);
    }

    @Override
    protected void init() {
        fragmentManager = getSupportFragmentManager();
        // Starts with no section selected, so any section set later comes from setData or a user
        // choice.
        AppInfo.setCurrentSection(null);
        schoolsUpdatedCallback = new AppInfo.OnItemUpdatedCallback<List<School>>() {
            @Override
            public void onItemUpdated(@Nullable List<School> item) {
                // The right drawer only lets the user switch schools, so it opens only for two or
                // more; null, empty or a one-school list keeps it locked closed (e.g. size 1 gives
                // LOCK_MODE_LOCKED_CLOSED).
                if (item != null && item.size() >= 2) {
                    drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, Gravity.RIGHT);
                } else {
                    drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.RIGHT);
                }
            }
        };

        sectionUpdatedCallback = new AppInfo.OnItemUpdatedCallback<Section>() {
            @Override
            public void onItemUpdated(Section item) {
                // Pushes a MainFragment only when the top fragment is not one already, so repeated
                // section changes reuse the visible one instead of stacking copies.
                if (!isMainFragmentVisible()) {
                    addFragment(MainFragment.createNewInstance());
                }
            }
        };

        isFCMTokenSentToServerCallback = new AppInfo.OnItemUpdatedCallback<Boolean>() {
            @Override
            public void onItemUpdated(Boolean isFCMTokenSentToServer) {
                // Only a false flag triggers a resend; the send runs on the UI thread because it
                // may show the Play Services prompt and permission dialogs.
                if (!isFCMTokenSentToServer) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The outcome is not acted on here; both callback methods are empty.
                            sendFCMTokenToServer(new Callback<Void>() {
                                @Override
                                public void success(Void aVoid, Response response) {

                                }

                                @Override
                                public void failure(RetrofitError error) {

                                }
                            });
                        }
                    });
                }
            }
        };
    }

    private boolean isMainFragmentVisible() {
        // "Top" means the last fragment the manager holds; with home then MainFragment this is
        // true, and with only home it is false.
        return !fragmentManager.getFragments().isEmpty() && fragmentManager.getFragments().get(fragmentManager.getFragments().size() - 1) instanceof MainFragment;
    }

    @Override
    protected void setActions() {
    }

    @Override
    protected void setData() {
        setupScreen();

        // Both branches end by showing HomeFragment and hiding the splash image, so a failed load
        // never leaves the user on the splash screen.
        RestClient.initAppInfo(getString(R.string.parent_organization_id), this, new CustomCallback<Object>(this) {
            @Override
            public void onSuccess(Object o) {
                PrimaryActivity.this.setFragment(HomeFragment.createNewInstance());

                // Without extras, or without the notifications key, there is no section to pick
                // and the splash is simply hidden.
                if (getIntent().getExtras() == null || !getIntent().getExtras().containsKey(EXTRA_OPEN_NOTIFICATIONS_FRAGMENT)) {
                    views.get(R.id.iv_main_activity_splash_screen).setVisibility(View.GONE);
                    return;
                }

                // The first section whose icon maps to NOTIFICATIONS wins because of the break; if
                // none matches, the current section stays unchanged.
                for (Section section : AppInfo.CURRENT_SCHOOL.getCustom_sections()) {
                    if (SectionType.fromIcon(section.getIcon()) == SectionType.NOTIFICATIONS) {
                        AppInfo.setCurrentSection(section);
                        break;
                    }
                }

                views.get(R.id.iv_main_activity_splash_screen).setVisibility(View.GONE);
            }

            @Override
            public void onError(RetrofitError error) {
                PrimaryActivity.this.setFragment(HomeFragment.createNewInstance());
                views.get(R.id.iv_main_activity_splash_screen).setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Subscribing here and unsubscribing in onStop limits the callbacks to the time the
        // activity is started, so they do not touch the views of a stopped activity.
        AppInfo.subscribeToSchools(schoolsUpdatedCallback);
        AppInfo.subscribeToCurrentSection(sectionUpdatedCallback);
        AppInfo.subscribeToIsFCMTokenSentToServer(isFCMTokenSentToServerCallback);
    }

    @Override
    protected void onStop() {
        super.onStop();
        AppInfo.unsubscribeFromSchools(schoolsUpdatedCallback);
        AppInfo.unsubscribeFromCurrentSection(sectionUpdatedCallback);
        AppInfo.unsubscribeFromIsFCMTokenSentToServer(isFCMTokenSentToServerCallback);
    }

    @Override
    protected boolean showActionBar() {
        return false;
    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer first (left before right), then lets the top fragment handle
        // it, and only then pops or finishes.
        if (drawerLayout.isDrawerOpen(Gravity.LEFT)) {
            closeLeftDrawer();
        } else if (drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
            closeRightDrawer();
        } else if (!fragmentManager.getFragments().isEmpty()) {
            // Every fragment in the manager must be a BaseFragment or this cast fails; true means
            // the fragment handled back itself.
            boolean result = ((BaseFragment) fragmentManager.getFragments().get(fragmentManager.getFragments().size() - 1)).backButtonPressed();
            if (!result) {
                // With one entry left (e.g. only home), popping would leave an empty container, so
                // the activity finishes instead.
                if (fragmentManager.getBackStackEntryCount() == 1) {
                    finish();
                } else {
                    super.onBackPressed();
                }
            }
        } else {
            super.onBackPressed();
        }
    }

    private void setupScreen() {
        // The toggle is only registered as a drawer listener; no action bar is shown, since
        // showActionBar returns false.
        drawerLayout.addDrawerListener(new ActionBarDrawerToggle(this, drawerLayout, R.string.drawer_open, R.string.drawer_close));
    }

    public void sendFCMTokenToServer(final Callback<Void> callback) {
        // The permission check runs once the Play Services task completes, whether or not it
        // succeeded.
        GoogleApiAvailability.getInstance().makeGooglePlayServicesAvailable(this).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                PermissionsManager.getInstance(PrimaryActivity.this).checkReadPhoneStatePermission(new PermissionsManager.OnPermissionsCallback() {
                    @Override
                    public void onPermissionGranted() {
                        FirebaseInstanceId.getInstance().getInstanceId().
                                addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                                    @Override
                                    @SuppressLint("HardwareIds")
                                    public void onComplete(@NonNull Task<InstanceIdResult> task) {
                                        // Each failure path reports failure(null) and returns, so
                                        // no token is sent without a result and an identifier.
                                        if (!task.isSuccessful() || task.getResult() == null) {
                                            callback.failure(null);
                                            return;
                                        }

                                        // Checked again right before reading the identifier, since
                                        // the TelephonyManager calls below require
                                        // READ_PHONE_STATE.
                                        if (ActivityCompat.checkSelfPermission(PrimaryActivity.this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                                            callback.failure(null);
                                            return;
                                        }

                                        TelephonyManager phoneManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

                                        if (phoneManager == null) {
                                            callback.failure(null);
                                            return;
                                        }

                                        String imei;
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                            // Android 10 and newer keep the IMEI to privileged apps
                                            imei = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
                                        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                            // Android 8 and 9 expose the IMEI, and a device
                                            // without one may give a MEID instead, tried when the
                                            // IMEI is null.
                                            imei = phoneManager.getImei();
                                            if (imei == null) {
                                                imei = phoneManager.getMeid();
                                            }
                                        } else {
                                            // Below Android 8, getDeviceId returns the device
                                            // identifier.
                                            imei = phoneManager.getDeviceId();
                                        }

                                        // Sends the Firebase token together with the app_sku
                                        // string and the identifier read above; the caller's
                                        // callback gets the server's outcome.
                                        RestClient.sendFCMTokenToServer(PrimaryActivity.this,
                                                task.getResult().getToken(),
                                                getString(R.string.app_sku),
                                                imei,
                                                callback);
                                    }
                                });
                    }

                    @Override
                    public void onPermissionRejected() {
                        // The dialog cannot be dismissed without a choice: "no" (keep
                        // notifications) restarts the whole flow and asks for the permission
                        // again, "yes" turns notifications off in preferences and reports failure.
                        new AlertDialog.Builder(PrimaryActivity.this).
                                setTitle(R.string.permission_required).
                                setMessage(R.string.denying_this_permission_will_disable_the_notifications_feature).
                                setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int i) {
                                        sendFCMTokenToServer(callback);
                                    }
                                }).
                                setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        SharedPreferencesManager.getInstance().setIsNotificationsEnabled(false);
                                        callback.failure(null);
                                    }
                                }).
                                setCancelable(false).
                                show();
                    }
                });
            }
        });
    }

    public void openLeftDrawer() {
        drawerLayout.openDrawer(Gravity.LEFT);
    }

    public void openRightDrawer() {
        drawerLayout.openDrawer(Gravity.RIGHT);
    }

    public void closeLeftDrawer() {
        drawerLayout.closeDrawer(Gravity.LEFT);
    }

    public void closeRightDrawer() {
        drawerLayout.closeDrawer(Gravity.RIGHT);
    }

    public void setFragment(Fragment fragment) {
        // Replace leaves only the new fragment visible, with a back-stack entry named by its
        // class; commitAllowingStateLoss lets this run from the network callback even after the
        // state is saved, and executePendingTransactions applies it at once so getFragments sees
        // it.
        fragmentManager.beginTransaction().replace(getFragmentContainerId(), fragment).addToBackStack(fragment.getClass().getName()).commitAllowingStateLoss();
        fragmentManager.executePendingTransactions();
    }

    public void addFragment(Fragment fragment) {
        // Add keeps the fragment below alive under the new one; the tag is the current time in
        // milliseconds, so every added fragment gets its own tag.
        fragmentManager.beginTransaction().add(getFragmentContainerId(), fragment, System.currentTimeMillis() + "").addToBackStack(fragment.getTag()).commit();
        fragmentManager.executePendingTransactions();
    }

    @Override
    public boolean isNotFinishing() {
        // Lets CustomCallback ask whether the activity is still alive before it touches the UI.
        return !isFinishing();
    }

    @Override
    public void showErrorDialog(@StringRes int resId) {
        // The message stays on screen until OK is tapped, since the dialog is not cancelable.
        new AlertDialog.Builder(this).setMessage(resId).setPositiveButton("OK", null).setCancelable(false).show();
    }

    private int getFragmentContainerId() {
        // setFragment and addFragment both use this container, so replace and add act on the same
        // stack.
        return R.id.fl_main_fragment_fragments_container;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }
}
