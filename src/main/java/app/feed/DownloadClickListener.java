/*
 * Starts a download of the current video when the download item in the sheet is clicked, after
 * closing the sheet. On Android 6 and later, storage permission is checked first. If the
 * permission is missing, the click only asks for it with request code 111 and does not download. A
 * video the host reports as already downloaded is never fetched again.
 */
package app.feed;

import android.os.Build;
import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.melrarix.funnyvideos.WatchVideos_F;

public class DownloadClickListener  implements View.OnClickListener {
    public final WatchVideos_F video;
    public final BottomSheetDialog dialog;

    public DownloadClickListener(WatchVideos_F watchVideos_f, BottomSheetDialog bottomSheetDialog) {
        video = watchVideos_f;
        dialog = bottomSheetDialog;
    }

    @Override
    public void onClick(View view) {

        dialog.dismiss();

        // Runtime permission checks apply only from API 23; older versions grant storage access at
        // install time.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The helper is built before the static check because hasStoragePermissions reads the
            // context this constructor stores.
            video.helper = new StoragePermissionHelper(video);
            if (!(StoragePermissionHelper.hasStoragePermissions())){
                video.helper.requestPermissions(111);
            } else {
                if(!video.isDownloaded()){
                    video.new DownloadVideoTask().execute(video.videoUrl);

                }
            }
        } else { // permission is automatically granted  for Android version < 6
            if(!video.isDownloaded()){
                video.new DownloadVideoTask().execute(video.videoUrl);

            }
        }
    }
}
