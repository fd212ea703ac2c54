/*
 * Checks the storage permission helper under Robolectric. The check passes only once both read and
 * write external storage are granted, and a request passes the given code and asks for read, then
 * write.
 */
package app.feed;

import android.Manifest;
import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StoragePermissionHelperTest {

    /** Both storage permissions must be granted; a request asks for both with the given code. */
    @Test
    public void needsReadAndWrite() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The helper is built with the activity before the static check is called; the request
        // below goes through that activity.
        StoragePermissionHelper helper = new StoragePermissionHelper(activity);
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        assertFalse(StoragePermissionHelper.hasStoragePermissions());
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertTrue(StoragePermissionHelper.hasStoragePermissions());
        helper.requestPermissions(222);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // The code 222 is handed back unchanged in the recorded request.
        assertEquals(222, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                request.requestedPermissions);
    }
}
