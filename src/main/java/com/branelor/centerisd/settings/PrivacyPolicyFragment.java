/*
 * Dialog fragment that shows a fixed privacy policy text in an alert dialog with a single OK
 * button. onCreateDialog builds the dialog from the two string constants whenever the fragment
 * needs one. It keeps no state and takes no input.
 */
package com.branelor.centerisd.settings;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

public class PrivacyPolicyFragment extends DialogFragment {

    private static final String TITLE = "Privacy Policy";

    /**
     * One string joined by concatenation. The double newlines leave a blank line between sections,
     * and each section title sits on its own line.
     */
    private static final String PRIVACY_POLICY =
            "Notifications\n"
                    + "To deliver notifications, the app sends the push notification token of this device "
                    + "and the device identifier (the phone's IMEI or MEID, read with the phone state permission) "
                    + "to the school's server, so that it can send you the notifications "
                    + "of the school and of the notification groups you follow. "
                    + "The push notification token is issued by Google's Firebase Cloud Messaging, "
                    + "which carries the notifications to this device.\n\n"
                    + "Your choices\n"
                    + "Your choices are kept on this device: whether notifications are on or off, "
                    + "the notification groups you checked, and your default school. "
                    + "Turning notifications on or off and checking or unchecking a group is also told "
                    + "to the school's server, so that it sends you only the notifications you asked for.\n\n"
                    + "Forms\n"
                    + "What you write in a form of the app is sent to the school's server "
                    + "only when you submit that form.";

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Uses getActivity(), so it must run while the fragment is attached. The null listener on
        // the positive button means a tap only dismisses the dialog.
        return new AlertDialog.Builder(getActivity())
                .setTitle(TITLE)
                .setMessage(PRIVACY_POLICY)
                .setPositiveButton("OK", null)
                .create();
    }
}
