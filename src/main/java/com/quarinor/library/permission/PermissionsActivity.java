/*
 * Runs one permission request for its caller. startActivityForResult puts the permission names in
 * an extra, and onCreate rejects a start without it and presets a denied result. onResume asks for
 * missing permissions, or answers granted and finishes when none is missing.
 * onRequestPermissionsResult finishes with granted only if every permission was granted.
 * isRequireCheck keeps the onResume that follows a denial from asking again.
 */
package com.quarinor.library.permission;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;

/**
 * Screen that asks the system for permissions and answers its caller with
 * {@link #PERMISSIONS_GRANTED} (0) or {@link #PERMISSIONS_DENIED} (1).
 */
public class PermissionsActivity extends Activity {

    public static final int PERMISSIONS_GRANTED = 0;
    public static final int PERMISSIONS_DENIED = 1;
    public static final int REQUEST_CODE = 200;

    /** Permissions the app asks for at start: storage, for downloads and saved pictures. */
    public static final String[] PERMISSIONS = {
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    private static final String EXTRA_PERMISSIONS = "com.quarinor.library.permission.extra_permission";
    /**
     * Code for the system request; onRequestPermissionsResult accepts only this code, which is
     * separate from the caller's requestCode.
     */
    private static final int PERMISSION_REQUEST_CODE = 0;

    private boolean isRequireCheck;

    /**
     * The caller's requestCode comes back to its onActivityResult with PERMISSIONS_GRANTED or
     * PERMISSIONS_DENIED as the result code.
     */
    public static void startActivityForResult(Activity activity, int requestCode, String... permissions) {
        Intent intent = new Intent(activity, PermissionsActivity.class);
        intent.putExtra(EXTRA_PERMISSIONS, permissions);
        ActivityCompat.startActivityForResult(activity, intent, requestCode, null);
    }

    public static void startForResult(Activity activity, int requestCode, String[] permissions) {
        startActivityForResult(activity, requestCode, permissions);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without the extra there is no permission list, so the activity throws instead of
        // running.
        if (getIntent() == null || !getIntent().hasExtra(EXTRA_PERMISSIONS)) {
            throw new RuntimeException("PermissionsActivity needs to be started by startActivityForResult");
        }
        // Leaving without an answer counts as denied.
        setResult(PERMISSIONS_DENIED);
        isRequireCheck = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isRequireCheck) {
            String[] permissions = getIntent().getStringArrayExtra(EXTRA_PERMISSIONS);
            // The system is asked only when at least one permission is missing; otherwise the
            // granted result follows with no dialog.
            if (new PermissionsChecker(this).lacksPermissions(permissions)) {
                ActivityCompat.requestPermissions(this, permissions, PERMISSION_REQUEST_CODE);
            } else {
                allPermissionsGranted();
            }
        } else {
            // Reached on the resume right after a denial, when the activity is already finishing;
            // setting the flag again makes any later resume check again.
            isRequireCheck = true;
        }
    }

    private void allPermissionsGranted() {
        setResult(PERMISSIONS_GRANTED);
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An answer under any other request code is treated as a denial.
        if (requestCode == PERMISSION_REQUEST_CODE && hasAllPermissionsGranted(grantResults)) {
            isRequireCheck = true;
            allPermissionsGranted();
        } else {
            isRequireCheck = false;
            setResult(PERMISSIONS_DENIED);
            finish();
        }
    }

    private boolean hasAllPermissionsGranted(int[] grantResults) {
        // An empty result, which the system can deliver when the request is interrupted, counts as
        // denied.
        if (grantResults == null || grantResults.length == 0) {
            return false;
        }
        for (int grantResult : grantResults) {
            // One denial fails the whole set: {GRANTED, DENIED} gives false.
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }
}
