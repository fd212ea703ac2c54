/*
 * Copies a share link for the current video to the clipboard when its item in the bottom sheet is
 * clicked. It closes the sheet, builds the link from the host's shareTitle and the app language,
 * and confirms the copy with a toast.
 */
package app.feed;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

import app.feed.config.AppConfig;

import com.melrarix.funnyvideos.R;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.melrarix.funnyvideos.WatchVideos_F;

public class CopyLinkListener implements View.OnClickListener {
    public final WatchVideos_F video;
    public final BottomSheetDialog dialog;

    public CopyLinkListener(WatchVideos_F watchVideos_f, BottomSheetDialog bottomSheetDialog) {
        video = watchVideos_f;
        dialog = bottomSheetDialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        String shareData = "https://clips.example/?v=" + video.shareTitle + "&lg=" + AppConfig.getLanguage();
        ClipboardManager clipboard = (ClipboardManager) video.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("URL", shareData);
        clipboard.setPrimaryClip(clip);
        Toast.makeText(video, video.getString(R.string.copied), Toast.LENGTH_LONG).show();
    }
}
