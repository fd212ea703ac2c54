/*
 * Shares the current video's link as plain text to the Facebook app when its item in the sheet is
 * clicked. It closes the sheet and records the target package on the host. It then builds the link
 * with an extra f=fbsharer marker and sends it through an ACTION_SEND intent limited to that
 * package.
 */
package app.feed;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import app.feed.config.AppConfig;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.melrarix.funnyvideos.WatchVideos_F;

public class FacebookShareListener implements View.OnClickListener {
    public final WatchVideos_F video;
    public final BottomSheetDialog dialog;

    public FacebookShareListener(WatchVideos_F watchVideos_f, BottomSheetDialog bottomSheetDialog) {
        video = watchVideos_f;
        dialog = bottomSheetDialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        // Stored on the host first, because setPackage below reads the package back from there.
        video.sharePackage = "com.facebook.katana";
        String shareData = "https://clips.example/?v=" + video.shareTitle + "&lg=" + AppConfig.getLanguage() + "&f=fbsharer";



        Intent facebookIntent = new Intent(Intent.ACTION_SEND);
        facebookIntent.setType("text/plain");
        facebookIntent.setPackage(this.video.sharePackage);
        facebookIntent.setAction(Intent.ACTION_SEND);
        facebookIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(shareData));
        // The same link string goes into both the stream and the text extras, so a receiver
        // reading either one gets it.
        facebookIntent.putExtra(Intent.EXTRA_TEXT, shareData);

        video.startActivity(facebookIntent);
    }
}
