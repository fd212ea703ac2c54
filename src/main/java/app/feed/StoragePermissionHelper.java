/*
 * Checks and requests the read and write external-storage permissions for a context handed to the
 * constructor. The context is kept in a static field, so the static check works against whichever
 * instance was built most recently. An instance therefore has to exist before
 * hasStoragePermissions is called.
 */
package app.feed;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

@SuppressLint("Registered")
public class StoragePermissionHelper extends AppCompatActivity {

    @SuppressLint("StaticFieldLeak")
    public static Context context;

    public StoragePermissionHelper(Context context) {
        StoragePermissionHelper.context = context;
    }

    public static boolean hasStoragePermissions() {
        // The result is true only when both permissions are granted; if either is missing, it is
        // false.
        boolean hasPermissions = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        System.out.println("RODEBUG CHECK READ WRITE PERMISSSIONS RESULTS " + hasPermissions);
        return hasPermissions;
    }

    public void requestPermissions(int requestId) {
        // The cast needs an Activity context. The request code is passed back to that activity's
        // permission-result callback, which lets it tell the callers apart (111 for download, 222
        // for share).
        ActivityCompat.requestPermissions((Activity) context,
                new String[]{
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                },
                requestId);
    }
}
