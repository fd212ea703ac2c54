package app.feed;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

@SuppressLint("Registered")
public class StoragePermissionHelper extends a.b.k.k {

    @SuppressLint("StaticFieldLeak")
    public static Context context;

    /**
     * The context is static, so the last helper created decides which context every check and
     * request uses.
     */
    public StoragePermissionHelper(Context context) {
        StoragePermissionHelper.context = context;
    }

    public static boolean hasStoragePermissions() {
        // Both read and write must be granted. One missing gives false.
        boolean hasPermissions = a.h.e.a_2.a(context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                a.h.e.a_2.a(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        System.out.println("RODEBUG CHECK READ WRITE PERMISSSIONS RESULTS " + hasPermissions);
        return hasPermissions;
    }

    public void requestPermissions(int requestId) {
        // The stored context must be an Activity, or this cast throws ClassCastException.
        a.h.d.a_2.a((Activity) context,
                new String[]{
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                },
                requestId);
    }
}
