/*
 * Binds the feed's videos to full-size player rows in a RecyclerView and handles each row's like,
 * favorite and share controls. Clicks on the row, the like control and the share control are
 * passed to the ItemClickListener given at construction. A like also sends a thumb-up request in
 * the background through LikeTask. Favorites are read and written directly in the Favorite table
 * through a FavoritesDbHelper built from the same context. A bind shows whether the video is
 * stored, and a tap on the favorite control adds or removes its row.
 */
package app.feed;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import app.feed.db.FavoriteEntry;
import app.feed.db.FavoritesDbHelper;
import app.feed.model.VideoItem;
import app.support.helpers.StringHelper;

import com.melrarix.funnyvideos.R;
import com.google.android.exoplayer2.ui.PlayerView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class VideoListAdapter extends RecyclerView.Adapter {

    public ArrayList<VideoItem> videos;
    public ItemClickListener listener;
    public Context context;
    /**
     * Built in the constructor and used both to look up favorite state on bind and to get a
     * writable database on favorite taps.
     */
    public FavoritesDbHelper dbHelper;

    /**
     * Scratch copies of the tapped item's fields, filled just before a favorite row is inserted;
     * they hold the last item added.
     */
    public String videoId;
    public String videoName;
    public String imageUrl;
    public String duration;
    public String category;
    public String videoType;
    public String viewCount;
    public String playId;
    public String likes;
    public String videoUrl;
    public String fileName;
    public String imageName;


    public VideoListAdapter(Context context, ArrayList<VideoItem> videos, ItemClickListener listener) {
        this.context = context;
        this.videos = videos;
        this.listener = listener;
        dbHelper  = new FavoritesDbHelper(context);
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty, so the RecyclerView shows no rows rather than failing.
        return videos != null ? videos.size() : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Read outside the try, so a position outside the list throws instead of being caught
        // below.
        final VideoItem item = videos.get(position);
        // Any failure while binding, including a holder of another type, is printed and skipped;
        // the row then keeps whatever it last showed.
        try {
            ((VideoViewHolder)holder).bind(position, item, listener);
            ((VideoViewHolder)holder).descText.setText(item.title);

            // Queried on each bind, so the icon reflects the table at that moment: one or more
            // rows for the id shows fav_on, none shows fav_off.
            List<FavoriteEntry> list = dbHelper.findByVideoId(item.id);
            ((VideoViewHolder)holder).favImage.setImageDrawable(context.getResources().getDrawable(list.size() > 0 ? R.drawable.fav_on : R.drawable.fav_off));

            ((VideoViewHolder)holder).likeText.setText(item.likes);

        } catch (Exception e) {

            e.printStackTrace();
        }

    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflating with no parent drops the layout params from the XML root, so the next line
        // sets match-parent in both directions to make each video fill the list.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_watch_layout, null);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return new VideoViewHolder(view);
    }

    /**
     * Receives the row's clicks (item view, like, share); WatchVideos_F implements it.
     */
    public interface ItemClickListener {
        void onItemClick(int position, VideoItem item, View view);
    }

    /**
     * Holds one row's player and control views, looked up once when the row is created and reused
     * when the row is recycled.
     */
    public class VideoViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout likeLayout;
        public PlayerView playerView;
        public ImageView likeImage;
        public ImageView favImage;

        public TextView likeText;
        public TextView descText;

        public LinearLayout sharedLayout;
        public LinearLayout favLayout;

        public VideoViewHolder(View itemView) {
            super(itemView);

            playerView = itemView.findViewById(R.id.playerview);
            likeLayout = itemView.findViewById(R.id.like_layout);
            likeImage =  itemView.findViewById(R.id.like_image);
            favImage =  itemView.findViewById(R.id.fav_image);
            likeText =  itemView.findViewById(R.id.like_txt);
            descText =  itemView.findViewById(R.id.desc_txt);
            sharedLayout = itemView.findViewById(R.id.shared_layout);
            favLayout = itemView.findViewById(R.id.fav_layout);
        }

        /**
         * Listeners are set again on every bind, capturing this position and item, so a recycled
         * row acts on the video it now shows.
         */
        public void bind(final int position, final VideoItem item, final ItemClickListener listener) {

            final VideoListAdapter adapter = VideoListAdapter.this;
            // Re-enabled because a like on the video this row showed before leaves the control
            // disabled.
            likeLayout.setEnabled(true);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onItemClick(position, item, view);
                }
            });

            likeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The host is told first. Then the request is sent and only the on-screen
                    // count is raised: likes "12" shows "13", while item.likes stays "12", so a
                    // later rebind shows 12 again. A likes value that is not a whole number makes
                    // parseInt throw NumberFormatException.
                    listener.onItemClick(position, item, view);

                    LikeTask likeTask  = new LikeTask(item);
                    likeTask.execute();

                    // Disabled so a second tap cannot send another like for this row until it is
                    // bound again.
                    likeLayout.setEnabled(false);
                    int cnt = Integer.parseInt(item.likes);
                    cnt++;
                    likeText.setText(Integer.toString(cnt));
                }




            });

            favLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Toggles the favorite: if any row exists for this id, every row with that vid
                    // is deleted; if none exists, one row is inserted.
                    List<FavoriteEntry> list = adapter.dbHelper.findByVideoId(item.id);
                    if(list.size() > 0){
                        SQLiteDatabase db = adapter.dbHelper.getWritableDatabase();
                        db.delete("Favorite", "vid = ?", new String[]{String.valueOf(item.id)});
                        db.close();
                        Toast.makeText(adapter.context, context.getString(R.string.remove_favorite_msg), Toast.LENGTH_SHORT).show();
                        favImage.setImageDrawable(adapter.context.getResources().getDrawable(R.drawable.fav_off));
                    }else {

                        adapter.videoId = item.id;
                        adapter.videoName = item.title;
                        adapter.imageUrl = item.imageUrl;
                        adapter.duration = item.duration;
                        adapter.category = item.category;
                        adapter.videoType = item.videoType;
                        adapter.viewCount = item.views;
                        // The play id column receives the same value as vid.
                        adapter.playId = item.id;
                        adapter.likes = item.likes;
                        adapter.videoUrl = item.videoUrl;
                        adapter.fileName = item.fileName;
                        adapter.imageName = item.imageName;

                        SQLiteDatabase db = adapter.dbHelper.getWritableDatabase();
                        ContentValues values = new ContentValues();
                        values.put("vid", adapter.videoId);
                        values.put("videoname", adapter.videoName);
                        values.put("imageurl", adapter.imageUrl);
                        values.put("videoduration", adapter.duration);
                        values.put("videocatname", adapter.category);
                        values.put("videotype", adapter.videoType);
                        values.put("videoview", adapter.viewCount);
                        values.put("videoplayid", adapter.playId);
                        values.put("videolikes", adapter.likes);
                        values.put("videourl", adapter.videoUrl);
                        values.put("filename", adapter.fileName);
                        values.put("imagename", adapter.imageName);
                        db.insert("Favorite", null, values);
                        db.close();
                        Toast.makeText(adapter.context, context.getString(R.string.add_favorite_msg), Toast.LENGTH_SHORT).show();
                        favImage.setImageDrawable(adapter.context.getResources().getDrawable(R.drawable.fav_on));
                    }
                }
            });

            // Forwards the share tap with its view, so the host can tell it apart from the row and
            // like clicks that use the same callback.
            sharedLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    listener.onItemClick(position, item, view);

                }
            });
        }


    }



    /**
     * Sends one thumb-up GET for the video passed in; the execute arguments and the result are not
     * used.
     */
    public class LikeTask extends AsyncTask<String, Void, String> {

        public VideoItem video;

        public LikeTask(VideoItem video) {
            this.video = video;
        }


        @Override
        public void onPreExecute() {

            super.onPreExecute();
        }

        @Override
        public String doInBackground(String... strings) {
            HttpGet httpget = new HttpGet(StringHelper.startBuilder("https://clips.example/api44.php?thumbup=").append(this.video.id).toString());

            try {
                DefaultHttpClient httpclient = new DefaultHttpClient();
                // the response is not needed; shutting the client down closes its connection
                httpclient.execute(httpget);
                httpclient.getConnectionManager().shutdown();
            } catch (IOException e) {
                // Network failures are only printed; the task still returns "ok" and the shown
                // count stays raised.
                System.out.println(e.getMessage());
            }
            return "ok";
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
        }
    }
}
