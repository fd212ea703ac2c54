/*
 * Starts sharing the current video to WhatsApp from the share sheet. It records WhatsApp as the
 * host's target package and closes the sheet. On Android 6 and later, ShareVideoTask runs only
 * once storage permission is held; otherwise permission is requested with share code 222. Older
 * versions run the task at once.
 */
package app.feed;

import android.os.Build;
import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.melrarix.funnyvideos.WatchVideos_F;

public class WhatsAppShareListener implements View.OnClickListener {
    public final WatchVideos_F video;
    public final BottomSheetDialog dialog;

    public WhatsAppShareListener(WatchVideos_F watchVideos_f, BottomSheetDialog bottomSheetDialog) {
        video = watchVideos_f;
        dialog = bottomSheetDialog;
    }


    @Override
    public void onClick(View view) {
        video.sharePackage = "com.whatsapp";    //WhatsApp on Mobile
        dialog.dismiss();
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
