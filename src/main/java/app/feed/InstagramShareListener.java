/*
 * Starts sharing the current video to Instagram from the share sheet. It closes the sheet and
 * records Instagram as the host's target package. On Android 6 and later, the host's
 * ShareVideoTask runs only when storage permission is already held; otherwise permission is
 * requested with code 222. Older versions run the task directly.
 */
package app.feed;

import android.os.Build;
import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.melrarix.funnyvideos.WatchVideos_F;

public class InstagramShareListener implements View.OnClickListener {
    public final WatchVideos_F video;
    public final BottomSheetDialog dialog;

    public InstagramShareListener(WatchVideos_F watchVideos_f, BottomSheetDialog bottomSheetDialog) {
        video = watchVideos_f;
        dialog = bottomSheetDialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        video.sharePackage = "com.instagram.android";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            video.helper = new StoragePermissionHelper(video);
            if (!(StoragePermissionHelper.hasStoragePermissions())) {
                video.helper.requestPermissions(222);
            } else {
                video.new ShareVideoTask().execute(video.videoUrl);
            }
        } else {
            video.new ShareVideoTask().execute(video.videoUrl);
        }
    }
}
