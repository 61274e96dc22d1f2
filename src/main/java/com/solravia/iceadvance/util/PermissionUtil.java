package com.solravia.iceadvance.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for the runtime permissions the screens need. A request is made only for what is not yet
 * granted, and only from an Activity; the system shows its own prompt.
 */
public class PermissionUtil {

    private static final int REQUEST_PHONE_STATE = 101;
    private static final int REQUEST_STORAGE = 102;
    private static final int REQUEST_CAMERA = 103;
    private static final int REQUEST_LOCATION = 104;

    private final Context context;

    public PermissionUtil(Context context) {
        this.context = context;
    }

    /**
     * @return true when the phone state permission is granted; otherwise it is asked for and the
     * caller tries again after the user's answer
     */
    public boolean requestPhoneStatePermission() {
        return request(REQUEST_PHONE_STATE, Manifest.permission.READ_PHONE_STATE);
    }

    public void requestStoragePermission() {
        request(REQUEST_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public void requestCameraPermission() {
        request(REQUEST_CAMERA, Manifest.permission.CAMERA);
    }

    public void requestLocationPermission() {
        request(REQUEST_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    private boolean request(int requestCode, String... permissions) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            return true;
        }
        if (context instanceof Activity) {
            ActivityCompat.requestPermissions((Activity) context, missing.toArray(new String[0]), requestCode);
        }
        return false;
    }
}
