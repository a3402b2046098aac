/*
 * Requests READ_PHONE_STATE from an activity when needed, and does nothing for a null activity,
 * below API 23, or once the permission is granted. The answer arrives in the activity's
 * onRequestPermissionsResult with request code 1.
 */
package com.torvavex.ads.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

public class PermissionChecker {
    private static final int REQUEST_CODE_READ_PHONE_STATE = 1;

    /**
     * Asks for READ_PHONE_STATE when it is not granted yet. Runtime permissions exist from API 23.
     */
    public static void requestReadPhoneState(Activity activity) {
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        if (activity.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            activity.requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, REQUEST_CODE_READ_PHONE_STATE);
        }
    }
}
