// Stand-in for com.google.android.gms.common.GoogleApiAvailability (Google Play services base).
// Reports SUCCESS only when the device's PackageManager has "com.google.android.gms" installed,
// else SERVICE_MISSING. Its error dialog is a plain AlertDialog whose button only dismisses it.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;

public class GoogleApiAvailability {
    public static final String GOOGLE_PLAY_SERVICES_PACKAGE = "com.google.android.gms";

    private static final int SUCCESS = 0;
    private static final int SERVICE_MISSING = 1;
    private static final int SERVICE_VERSION_UPDATE_REQUIRED = 2;
    private static final int SERVICE_DISABLED = 3;

    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

    GoogleApiAvailability() {
    }

    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }

    public int isGooglePlayServicesAvailable(Context context) {
        try {
            // Only presence is checked: an old or disabled copy still gives SUCCESS, whereas the
            // real class reports SERVICE_VERSION_UPDATE_REQUIRED or SERVICE_DISABLED then.
            context.getPackageManager().getPackageInfo(GOOGLE_PLAY_SERVICES_PACKAGE, 0);
            return SUCCESS;
        } catch (PackageManager.NameNotFoundException e) {
            return SERVICE_MISSING;
        }
    }

    public boolean isUserResolvableError(int errorCode) {
        // SERVICE_INVALID is not counted here, though the real class treats it as resolvable.
        return errorCode == SERVICE_MISSING
                || errorCode == SERVICE_VERSION_UPDATE_REQUIRED
                || errorCode == SERVICE_DISABLED;
    }

    /** A plain dialog for a resolvable error, null otherwise. Its button only dismisses it. */
    public Dialog getErrorDialog(Activity activity, int errorCode, int requestCode) {
        if (!isUserResolvableError(errorCode)) {
            return null;
        }
        String message;
        if (errorCode == SERVICE_VERSION_UPDATE_REQUIRED) {
            message = "This app won't run unless you update Google Play services.";
        } else if (errorCode == SERVICE_DISABLED) {
            message = "This app won't run unless you enable Google Play services.";
        } else {
            message = "This app won't run without Google Play services, which are missing from your device.";
        }
        return new AlertDialog.Builder(activity)
                .setTitle("Google Play services")
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
