/*
 * Settings screen with three parts: a spinner for the default school, a master switch for
 * notifications, and a list of notification groups that can be subscribed one by one. initUI
 * copies the school list and sets the switch and list visibility from stored preferences. setData
 * fills the spinner and the group list. setActions wires the listeners that call the server. Each
 * server change updates local state and SharedPreferencesManager only after a successful response;
 * when a call fails, the switch is reset to its earlier state.
 */
package com.branelor.centerisd.settings;

import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import com.branelor.centerisd.AppInfo;
import com.branelor.centerisd.R;
import com.branelor.centerisd.customviews.CustomCheckableImageView;
import com.branelor.centerisd.managers.SharedPreferencesManager;
import com.branelor.centerisd.models.School;
import com.branelor.centerisd.retrofit.BaseResponse;
import com.branelor.centerisd.retrofit.CustomCallback;
import com.branelor.centerisd.retrofit.RestClient;
import com.branelor.centerisd.retrofitbodies.CreateNotificationGroupBody;
import com.branelor.centerisd.retrofitbodies.NotificationsStateBody;
import com.branelor.centerisd.settings.retrofit_models.AddSchoolForNotificationsResponse;
import com.branelor.centerisd.settings.retrofit_models.CreateNotificationGroup;
import com.branelor.centerisd.settings.retrofit_models.NotificationGroup;
import com.branelor.centerisd.settings.retrofit_models.NotificationsState;
import com.branelor.centerisd.z_base.BaseFragment;
import com.branelor.centerisd.z_base.BaseRecyclerViewAdapter;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class SettingsFragment extends BaseFragment {

    /**
     * Copy of AppInfo.SCHOOLS made in initUI. It keeps the same order, so spinner positions match
     * indexes in AppInfo.SCHOOLS.
     */
    private ArrayList<School> schools;

    private RecyclerView rv_settings_fragment_schools;
    private CustomCheckableImageView iv_settings_fragment_notifications_toggle;
    private AppCompatSpinner default_school_spinner;
    public Button privacyPolicyButton;

    // The first selection event comes from the initial setSelection and is ignored
    private boolean isOkToSelect = false;

    /**
     * Finds the widgets by id; the casts rely on how those ids are declared in the layout.
     */
    @Override
    protected void linkUI() {
        rv_settings_fragment_schools = views.getRecyclerView(R.id.rv_settings_fragment_schools);
        default_school_spinner = (AppCompatSpinner) views.get(R.id.default_school_spinner);
        iv_settings_fragment_notifications_toggle = (CustomCheckableImageView) views.get(R.id.iv_settings_fragment_notifications_toggle);
        privacyPolicyButton = (Button) views.get(R.id.btn_privacy_policy);
    }


    @Override
    protected void initUI() {
        rv_settings_fragment_schools.setLayoutManager(new LinearLayoutManager(getPrimaryActivity(), LinearLayoutManager.VERTICAL, false));

        // setData and the spinner listener both read this list, so it must be filled before either
        // runs.
        schools = new ArrayList<>(AppInfo.SCHOOLS);

        // The group list is shown, and the switch set to checked, only when notifications are
        // enabled and the push token has already reached the server.
        if (SharedPreferencesManager.getInstance().isNotificationsEnabled() && SharedPreferencesManager.getInstance().isFcmTokenSentToServer()) {
            iv_settings_fragment_notifications_toggle.setIsChecked(true);
            views.get(R.id.rv_settings_fragment_schools).setVisibility(View.VISIBLE);
        } else {
            views.get(R.id.rv_settings_fragment_schools).setVisibility(View.GONE);
        }
    }

    @Override
    protected void setData() {
        default_school_spinner.setAdapter(new SettingsDropdownAdapter(getPrimaryActivity(), schools));

        // If no school matches the stored id, the spinner falls back to position 0.
        int defaultSchoolId = SharedPreferencesManager.getInstance().getDefaultSchoolId();
        int selectedItem = 0;
        // Searches AppInfo.SCHOOLS but selects in the adapter built on schools. This works because
        // schools is an ordered copy of that list.
        for (int i = 0; i < AppInfo.SCHOOLS.size(); i++) {
            if (AppInfo.SCHOOLS.get(i).getId() == defaultSchoolId) {
                selectedItem = i;
                break;
            }
        }
        // This call causes the first onItemSelected event, which the isOkToSelect flag skips.
        default_school_spinner.setSelection(selectedItem);

        // The adapter holds AppInfo.NOTIFICATION_GROUPS itself, so changing a group's checked flag
        // shows up once the row is notified.
        final SettingsListAdapter adapter = new SettingsListAdapter(getPrimaryActivity(), AppInfo.NOTIFICATION_GROUPS);
        adapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(final int pos) {
                // The group's current checked flag decides the call: an unchecked group is created
                // on the server, a checked one is removed.
                if (!AppInfo.NOTIFICATION_GROUPS.get(pos).isChecked()) {
                    // The group is sent by name, together with the device id and the current
                    // school's token.
                    RestClient.getApi().createNotificationGroup(SharedPreferencesManager.getInstance().getDeviceId(),
                            new CreateNotificationGroupBody(new CreateNotificationGroup(AppInfo.NOTIFICATION_GROUPS.get(pos).getName())),
                            AppInfo.CURRENT_SCHOOL.getToken(),
                            new CustomCallback<AddSchoolForNotificationsResponse>(getPrimaryActivity()) {
                                @Override
                                public void onSuccess(AddSchoolForNotificationsResponse response) {
                                    // The request can complete with success false; that case shows
                                    // the same message as a failed call.
                                    if (response.isSuccess()) {
                                        NotificationGroup notificationGroup = AppInfo.NOTIFICATION_GROUPS.get(pos);
                                        notificationGroup.setIsChecked(true);
                                        // The checked state is stored by group id, not by list
                                        // position.
                                        SharedPreferencesManager.getInstance().checkNotificationGroup(notificationGroup.getId());
                                        // Only this row is redrawn, so its checkbox image changes.
                                        adapter.notifyItemWasChanged(pos);
                                    } else {
                                        showAlertDialog("An error occurred and " + AppInfo.NOTIFICATION_GROUPS.get(pos).getName() + " could not be added for notifications. Please try again.");
                                    }
                                }

                                @Override
                                public void onError(RetrofitError error) {
                                    showAlertDialog("An error occurred and " + AppInfo.NOTIFICATION_GROUPS.get(pos).getName() + " could not be added for notifications. Please try again.");
                                }
                            });
                } else {
                    // Removal refers to the group by its id rather than its name.
                    RestClient.getApi().removeNotificationGroup(AppInfo.NOTIFICATION_GROUPS.get(pos).getId(),
                            SharedPreferencesManager.getInstance().getDeviceId(),
                            AppInfo.CURRENT_SCHOOL.getToken(),
                            new CustomCallback<BaseResponse>(getPrimaryActivity()) {
                                @Override
                                public void onSuccess(BaseResponse baseResponse) {
                                    if (baseResponse.isSuccess()) {
                                        NotificationGroup notificationGroup = AppInfo.NOTIFICATION_GROUPS.get(pos);
                                        notificationGroup.setIsChecked(false);
                                        SharedPreferencesManager.getInstance().uncheckNotificationGroup(notificationGroup.getId());
                                        adapter.notifyItemWasChanged(pos);
                                    } else {
                                        showAlertDialog("An error occurred and " + AppInfo.NOTIFICATION_GROUPS.get(pos).getName() + " could not be removed from the notifications. Please try again.");
                                    }
                                }

                                @Override
                                public void onError(RetrofitError error) {
                                    // Only conversion and unexpected errors show a dialog here;
                                    // other error kinds show nothing from this code.
                                    if (error.getKind() == RetrofitError.Kind.CONVERSION || error.getKind() == RetrofitError.Kind.UNEXPECTED) {
                                        showAlertDialog("An error occurred and " + AppInfo.NOTIFICATION_GROUPS.get(pos).getName() + " could not be removed from the notifications. Please try again.");
                                    }
                                }
                            });
                }
            }
        });
        // The adapter is attached only after the click listener is set.
        rv_settings_fragment_schools.setAdapter(adapter);
    }

    @Override
    protected void setActions() {
        iv_settings_fragment_notifications_toggle.setOnCheckedChangedListener(new CustomCheckableImageView.OnCheckedChangedListener() {
            @Override
            public void onCheckedChanged(final boolean isChecked) {
                // If the push token is already on the server, the state change is sent at once.
                // Otherwise the token is sent first, and the change follows only if that succeeds.
                if (SharedPreferencesManager.getInstance().isFcmTokenSentToServer()) {
                    toggleNotifications(isChecked);
                } else {
                    getPrimaryActivity().sendFCMTokenToServer(new Callback<Void>() {
                        @Override
                        public void success(Void aVoid, Response response) {
                            toggleNotifications(isChecked);
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            // If the token could not be sent, the switch goes back to unchecked
                            // and no state change is sent.
                            iv_settings_fragment_notifications_toggle.setIsChecked(false);
                        }
                    });
                }
            }
        });

        default_school_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The first event, which comes from setSelection in setData, only sets the flag.
                // Every later user choice is handled.
                if (isOkToSelect) {
                    // The chosen school is stored as the new default and also becomes the current
                    // school, whose token later server calls use.
                    SharedPreferencesManager.getInstance().setDefaultSchoolId(schools.get(position).getId());
                    AppInfo.setCurrentSchool(schools.get(position));
                } else {
                    isOkToSelect = true;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        privacyPolicyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The privacy policy opens as a dialog in this fragment's child fragment manager,
                // with an empty tag.
                PrivacyPolicyFragment privacyPolicyDialog = new PrivacyPolicyFragment();
                privacyPolicyDialog.show(getChildFragmentManager(), "");
            }
        });
    }

    /**
     * Sends the on/off state for this device under the current school's token. The group list
     * visibility and the stored preference change only after the server reports success.
     */
    private void toggleNotifications(final boolean isChecked) {
        RestClient.getApi().setNotificationsState(SharedPreferencesManager.getInstance().getDeviceId(), AppInfo.CURRENT_SCHOOL.getToken(),
                new NotificationsStateBody(new NotificationsState(isChecked)),
                new CustomCallback<BaseResponse>(getPrimaryActivity()) {
                    @Override
                    public void onSuccess(BaseResponse baseResponse) {
                        if (baseResponse.isSuccess()) {
                            // The group list is visible only while notifications are on.
                            views.get(R.id.rv_settings_fragment_schools).setVisibility(isChecked ? View.VISIBLE : View.GONE);
                            SharedPreferencesManager.getInstance().setIsNotificationsEnabled(isChecked);
                        } else {
                            // A response with success false puts the switch back to its state
                            // before the tap.
                            iv_settings_fragment_notifications_toggle.setIsChecked(!isChecked);
                            showAlertDialog("An error occurred and the notifications could not be disabled. Please try again.");
                        }
                    }

                    @Override
                    public void onError(RetrofitError error) {
                        // The switch is put back for every error kind; the dialog appears only for
                        // the two kinds checked below.
                        iv_settings_fragment_notifications_toggle.setIsChecked(!isChecked);
                        if (error.getKind() == RetrofitError.Kind.CONVERSION || error.getKind() == RetrofitError.Kind.UNEXPECTED) {
                            showAlertDialog("An error occurred and the notifications could not be disabled. Please try again.");
                        }
                    }
                });
    }

    /**
     * The OK button has no listener, so pressing it just closes the dialog.
     */
    private void showAlertDialog(String message) {
        new AlertDialog.Builder(getPrimaryActivity())
                .setMessage(message)
                .setPositiveButton("OK", null)
                .show();
    }

    @Override
    protected int getFragmentLayoutId() {
        return R.layout.settings_fragment;
    }

}
