/*
 * Wraps Android runtime permission checks for writing external storage, placing phone calls and
 * reading phone state, and reports each outcome to a caller-supplied callback. A check method
 * stores its callback. If the permission is already held, it fires onPermissionGranted at once.
 * Otherwise it asks the system for the permission under a request code. The hosting activity must
 * forward the system result to onRequestPermissionsResult, which uses the code to pick the stored
 * callback, then either re-runs the matching check (grant) or fires onPermissionRejected. Each
 * callback field is set back to null after it fires, so a stored callback runs at most once.
 */
package com.branelor.centerisd.managers;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;

public class PermissionsManager {

    /**
     * Request codes passed to requestPermissions and matched in onRequestPermissionsResult to
     * route a result to the callback of the permission that was asked for.
     */
    private static final int PERMISSION_WRITE_EXTERNAL_STORAGE_REQUEST_CODE = 100;
    private static final int PERMISSION_CALL_PHONE_REQUEST_CODE = 101;
    private static final int PERMISSION_READ_PHONE_STATE_REQUEST_CODE = 102;

    /**
     * Shared across the process; replaced whenever getInstance sees a different or finishing
     * activity.
     */
    private static PermissionsManager instance;
    /**
     * Activity used for both the permission check and the request dialog.
     */
    private static Activity currentActivity;

    /**
     * Pending callback per permission, null when nothing is waiting; a second check before the
     * result arrives overwrites the first callback, which then never fires.
     */
    private OnPermissionsCallback writeExternalStoragePermissionCallback;
    private OnPermissionsCallback callPhonePermissionCallback;
    private OnPermissionsCallback readPhoneStatePermissionCallback;

    public interface OnPermissionsCallback {
        void onPermissionGranted();
        void onPermissionRejected();
    }

    /**
     * A new instance starts with all three callbacks null, so switching activities drops any
     * pending callback held by the old instance. Example: getInstance(A), then getInstance(B),
     * returns a fresh object bound to B.
     */
    public static PermissionsManager getInstance(Activity activity) {
        if (instance == null || currentActivity != activity || currentActivity.isFinishing()) {
            currentActivity = activity;
            instance = new PermissionsManager();
        }
        return instance;
    }

    private PermissionsManager() {}

    /**
     * A null callback is stored and nothing else happens. When the permission is missing, the
     * callback stays stored until onRequestPermissionsResult delivers the outcome.
     */
    public void checkWriteExternalStoragePermission(OnPermissionsCallback onPermissionsCallback) {
        writeExternalStoragePermissionCallback = onPermissionsCallback;

        if (writeExternalStoragePermissionCallback != null) {
            if (ActivityCompat.checkSelfPermission(currentActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                    PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(currentActivity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        PERMISSION_WRITE_EXTERNAL_STORAGE_REQUEST_CODE);
            } else {
                writeExternalStoragePermissionCallback.onPermissionGranted();
                // Cleared so that a later result for the same request code cannot fire it a second
                // time.
                writeExternalStoragePermissionCallback = null;
            }
        }
    }

    /**
     * Same flow as the storage check, for CALL_PHONE under its own request code and callback
     * field.
     */
    public void checkCallPhonePermission(OnPermissionsCallback onPermissionsCallback) {
        callPhonePermissionCallback = onPermissionsCallback;

        if (callPhonePermissionCallback != null) {
            if (ActivityCompat.checkSelfPermission(currentActivity, Manifest.permission.CALL_PHONE) !=
                    PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(currentActivity, new String[]{Manifest.permission.CALL_PHONE},
                        PERMISSION_CALL_PHONE_REQUEST_CODE);
            } else {
                callPhonePermissionCallback.onPermissionGranted();
                callPhonePermissionCallback = null;
            }
        }
    }

    /**
     * Same flow as the storage check, for READ_PHONE_STATE under its own request code and callback
     * field.
     */
    public void checkReadPhoneStatePermission(OnPermissionsCallback onPermissionsCallback) {
        readPhoneStatePermissionCallback = onPermissionsCallback;

        if (readPhoneStatePermissionCallback != null) {
            if (ActivityCompat.checkSelfPermission(currentActivity, Manifest.permission.READ_PHONE_STATE) !=
                    PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(currentActivity, new String[]{Manifest.permission.READ_PHONE_STATE},
                        PERMISSION_READ_PHONE_STATE_REQUEST_CODE);
            } else {
                readPhoneStatePermissionCallback.onPermissionGranted();
                readPhoneStatePermissionCallback = null;
            }
        }
    }

    /**
     * Only grantResults[0] is read because each request asks for exactly one permission. An empty
     * array counts as a rejection, and unknown request codes are ignored.
     */
    public void onRequestPermissionsResult(int requestCode, @NonNull int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_WRITE_EXTERNAL_STORAGE_REQUEST_CODE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Goes back through the check so the permission is confirmed and the field is
                    // cleared there; if no callback is pending, the check does nothing.
                    checkWriteExternalStoragePermission(writeExternalStoragePermissionCallback);
                } else {
                    if (writeExternalStoragePermissionCallback != null) {
                        writeExternalStoragePermissionCallback.onPermissionRejected();
                        writeExternalStoragePermissionCallback = null;
                    }
                }
                break;
            case PERMISSION_CALL_PHONE_REQUEST_CODE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    checkCallPhonePermission(callPhonePermissionCallback);
                } else {
                    if (callPhonePermissionCallback != null) {
                        callPhonePermissionCallback.onPermissionRejected();
                        callPhonePermissionCallback = null;
                    }
                }
                break;
            case PERMISSION_READ_PHONE_STATE_REQUEST_CODE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    checkReadPhoneStatePermission(readPhoneStatePermissionCallback);
                } else {
                    if (readPhoneStatePermissionCallback != null) {
                        readPhoneStatePermissionCallback.onPermissionRejected();
                        readPhoneStatePermissionCallback = null;
                    }
                }
                break;
        }
    }
}
