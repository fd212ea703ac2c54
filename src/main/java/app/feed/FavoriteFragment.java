package app.feed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;

import app.feed.adapter.FavoritesAdapter;
import app.feed.config.AppConfig;
import app.feed.db.FavoriteEntry;
import app.feed.db.FavoritesDbHelper;
import app.feed.model.VideoItem;

import com.melrarix.funnyvideos.R;
import com.melrarix.funnyvideos.WatchVideos_F;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the stored favorites and opens the player for the tapped entry, handing it only that one
 * video.
 */
public class FavoriteFragment extends Fragment {

    public Activity activity;
    public ListView listView;
    public FavoritesDbHelper dbHelper;
    public FavoritesDbHelper.DbHolder dbHolder;
    public FavoriteEntry selectedItem;
    public TextView emptyView;
    public List<FavoriteEntry> favorites;
    public FavoritesAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_favorite, container, false);
        // enables the options menu and refreshes it when the fragment is already shown
        setHasOptionsMenu(true);
        getActivity().setTitle(getString(R.string.menu_favorite));
        listView = (ListView)view.findViewById(R.id.lsv_favorite);
        emptyView = (TextView)view.findViewById(R.id.textView1);

        dbHelper = new FavoritesDbHelper(getActivity());
        // The shared holder is opened with the host context before any query. onDestroyView() and
        // onDestroy() close it again.
        dbHolder = FavoritesDbHelper.DbHolder.INSTANCE;
        dbHolder.open(getActivity());
        emptyView = (TextView)view.findViewById(R.id.textView1);

        dbHelper = new FavoritesDbHelper(getActivity());
        dbHolder = FavoritesDbHelper.DbHolder.INSTANCE;
        dbHolder.open(getActivity());

        // Reloads all favorites. An empty result shows the placeholder text in place of a blank
        // list.
        favorites = dbHelper.getAllFavorites();
        adapter = new FavoritesAdapter(getActivity(), R.layout.latest_lsv_item, favorites);
        listView.setAdapter(adapter);
        // INVISIBLE, not GONE, so the placeholder keeps its layout space while favorites exist.
        emptyView.setVisibility(favorites.size() == 0 ? View.VISIBLE : View.INVISIBLE);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // selectedItem and entry below both read index position, so they are the same entry.
                selectedItem = favorites.get(position);
                // The global category is taken from the tapped entry before the player starts.
                AppConfig.currentCategory = selectedItem.category;

                FavoriteEntry entry = favorites.get(position);
                VideoItem currentVideo = new VideoItem();
                currentVideo.id = entry.id;
                currentVideo.videoUrl = entry.videoUrl;
                currentVideo.imageUrl = entry.imageUrl;
                currentVideo.views = entry.views;
                // likeCount and likes both get the stored likes value.
                currentVideo.likeCount = currentVideo.likes = entry.likes;
                currentVideo.title = entry.title;
                currentVideo.fileName = entry.fileName;
                currentVideo.imageName = entry.imageName;
                // The player's values come from the stored row: filename is the video's
                // "<video_id>.mp4" (the feed's video_url, the link's v=). The table keeps no
                // enabled flag, so a like here does not open the share sheet.
                currentVideo.videoId = entry.fileName.replace(".mp4", "");
                currentVideo.shareTitle = entry.fileName;
                currentVideo.shareText = entry.title;
                currentVideo.enabled = "0";
                // Replaces the player's list with a single video, so the player sees only the
                // tapped favorite.
                AppConfig.videoList = new ArrayList<>();
                AppConfig.videoList.add(currentVideo);


                Intent intent = new Intent(activity.getApplicationContext(), WatchVideos_F.class);
                // "position" is the row index in this list, while videoList holds one item.
                // Tapping row 3 sends 3 with a one-item list.
                intent.putExtra("position", position);
                // Tells the player it was opened from favorites.
                intent.putExtra("caller", "favorites");
                // A tap after the fragment has detached throws IllegalStateException rather than
                // starting from a missing host.
                startActivity(intent);
            }
        });
        return view;
   }




    @Override
    public void onDestroyView()
    {
        // The closed flag makes closing happen once, even when both onDestroyView() and
        // onDestroy() run. A null database was never opened, so nothing is closed.
        if (!dbHolder.closed) {
            SQLiteDatabase database = dbHolder.database;
            if (database != null) {
                dbHolder.closed = true;
                database.close();
                dbHolder.helper.close();
            }
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        if (!dbHolder.closed) {
            SQLiteDatabase database = dbHolder.database;
            if (database != null) {
                dbHolder.closed = true;
                database.close();
                dbHolder.helper.close();
            }
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Queries again on every call, so favorites removed elsewhere drop out of the list. A new
        // adapter replaces the old one.
        favorites = dbHelper.getAllFavorites();
        adapter = new FavoritesAdapter(getActivity(), R.layout.latest_lsv_item, favorites);
        listView.setAdapter(adapter);
        emptyView.setVisibility(favorites.size() == 0 ? View.VISIBLE : View.INVISIBLE);
    }



    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Only an Activity context is kept. The item click handler calls
        // activity.getApplicationContext() and needs it set.
        if (context instanceof Activity){
            this.activity = (Activity) context;
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.menu_search, menu);
        final SearchView searchView = (SearchView) menu.findItem(R.id.search).getActionView();
        final MenuItem searchItem = menu.findItem(R.id.search);
        searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // Losing focus collapses the search item.
                if(!hasFocus) {
                    searchItem.collapseActionView();
                    searchView.setQuery("", false);
                }
            }
        });
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Narrows the list to the favorites whose title holds the text, as it is typed.
                adapter.search(newText);
                return true;
            }
        });


    }

}
