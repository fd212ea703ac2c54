/*
 * Dialog button handler that records that the user chose to rate the app, then opens the app's
 * store page. It saves reviewed=true in the default shared preferences and tries a market: link
 * first. If no activity can handle that link, it tries the play.google.com web page for the same
 * package id.
 */
package app.feed;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;

import app.support.helpers.StringHelper;

import com.melrarix.funnyvideos.MainActivity;

public class RateClickListener implements DialogInterface.OnClickListener {

    public final MainActivity activity;


    public RateClickListener(MainActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        SharedPreferences.Editor prefs = PreferenceManager.getDefaultSharedPreferences(activity).edit();

        prefs.putBoolean("reviewed", true);
        // commit() writes synchronously, so the flag is saved before the store is opened.
        prefs.commit();

        Intent it = new Intent(Intent.ACTION_VIEW);

        it.setData(Uri.parse(StringHelper.startBuilder("market://details?id=").append(activity.getPackageName()).toString()));
        boolean hasGooglePlay = true;

        try {
            activity.startActivity(it);
        }
        catch (ActivityNotFoundException e) {
            // Only this exception triggers the web fallback; a successful start leaves
            // hasGooglePlay true, and the second attempt is skipped.
            hasGooglePlay = false;
        }

        // falls back to the web store page when no store app handles the link
        if (!hasGooglePlay) {
            // The same intent is reused, with only its data swapped for the web address.
            it.setData(Uri.parse(StringHelper.startBuilder("https://play.google.com/store/apps/details?id=").append(activity.getPackageName()).toString()));
            try {
                activity.startActivity(it);
            }
            catch (ActivityNotFoundException ex) {

            }
        }

    }

}
