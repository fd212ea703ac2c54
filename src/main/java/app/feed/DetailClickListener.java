package app.feed;

import android.view.View;

import com.melrarix.funnyvideos.DetailActivity;

public class DetailClickListener implements View.OnClickListener {

    public final DetailActivity activity;

    public DetailClickListener(DetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Every click replays the video through loadVideo, whichever view received it.
        activity.loadVideo();
    }

}
