/*
 * Shows home-list videos as rows of title, duration, views and thumbnail. getView reuses the
 * recycled row when the list passes one and otherwise inflates layoutRes. It then fills the text
 * views from the item at that position and has Picasso load the thumbnail into the row's image
 * view.
 */
package app.feed.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.feed.model.VideoItem;

import com.melrarix.funnyvideos.R;
import com.squareup.picasso.Picasso;

import java.util.List;

/** A row per video of the home list: title, duration, views and the thumbnail. */
public class VideoAdapter extends ArrayAdapter<VideoItem> {
    public Activity activity;
    public int layoutRes;

    public VideoAdapter(Activity activity, int layoutRes, List<VideoItem> videos) {
        super(activity, layoutRes, videos);
        this.activity = activity;
        this.layoutRes = layoutRes;
    }

    @Override
    public View getView(int position, View row, ViewGroup parent) {
        if (row == null) row = activity.getLayoutInflater().inflate(layoutRes, parent, false);
        VideoItem item = getItem(position);
        ((TextView) row.findViewById(R.id.txt_title)).setText(item.title);
        ((TextView) row.findViewById(R.id.txt_duration)).setText(item.duration);
        ((TextView) row.findViewById(R.id.txt_views)).setText(item.views);
        // The thumbnail load is started on every call, including for reused rows.
        Picasso.with(activity).load(item.imageUrl).into((ImageView) row.findViewById(R.id.img_thumb));
        return row;
    }
}
