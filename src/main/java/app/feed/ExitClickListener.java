/*
 * Dialog button handler that finishes the main activity, whichever button index is passed in.
 */
package app.feed;

import android.content.DialogInterface;

import com.melrarix.funnyvideos.MainActivity;

public class ExitClickListener implements DialogInterface.OnClickListener
{

    public final MainActivity activity;


    public ExitClickListener(MainActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i)
    {
        activity.finish();
    }
}
