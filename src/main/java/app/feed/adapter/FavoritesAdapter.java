/*
 * Shows favorites as rows of title and thumbnail and filters them by title. The constructor's list
 * is the one the ArrayAdapter displays, kept as shown, while all holds a copy of every entry.
 * search refills shown from all and redraws, and getView fills each row from the entry now at that
 * position.
 */
package app.feed.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.feed.db.FavoriteEntry;

import com.melrarix.funnyvideos.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/** A row per favorite: its title and thumbnail. */
public class FavoritesAdapter extends ArrayAdapter<FavoriteEntry> {
    public Activity activity;
    public int layoutRes;
    public List<FavoriteEntry> shown, all;

    public FavoritesAdapter(Activity activity, int layoutRes, List<FavoriteEntry> favorites) {
        super(activity, layoutRes, favorites);
        this.activity = activity;
        this.layoutRes = layoutRes;
        shown = favorites;
        all = new ArrayList<>(favorites);
    }

    /** Narrows the given list, in place, to the favorites whose title holds text. */
    public void search(String text) {
        // Clearing the displayed list, not the copy, lets a later search widen the list again: an
        // empty text matches every title, so all entries come back.
        shown.clear();
        // Both sides are lowercased, so "TRAMP" matches "Goat on a trampoline".
        for (FavoriteEntry e : all) if (e.title.toLowerCase().contains(text.toLowerCase())) shown.add(e);
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View row, ViewGroup parent) {
        if (row == null) row = activity.getLayoutInflater().inflate(layoutRes, parent, false);
        FavoriteEntry item = getItem(position);
        ((TextView) row.findViewById(R.id.txt_title)).setText(item.title);
        ImageView image = (ImageView) row.findViewById(R.id.img_thumb);
        // A reused row is cleared when its entry has no image URL, so it does not keep the
        // thumbnail of the entry it showed before.
        if (!TextUtils.isEmpty(item.imageUrl)) Picasso.with(activity).load(item.imageUrl).into(image);
        else image.setImageDrawable(null);
        return row;
    }
}
