/*
 * Shows the detail screen for one video. On creation it fetches a JSON record for
 * AppConfig.selectedId, copies the first entry into the activity's fields and views, and starts
 * playback in a VideoView. The options menu can toggle a row in the Favorite SQLite table,
 * download the video into a folder under external storage, open a full-screen player, or build
 * share links and share intents. Downloads and file shares run in background tasks that stream the
 * file into that folder and report percent progress to a dialog created through
 * showDialog(progress_bar_type). Fields such as videoUrl, fileName, title, currentVideo and
 * likeCount are filled in only when FetchVideoTask finishes, so the menu actions and vote buttons
 * read whatever values are there at that moment.
 */
package com.melrarix.funnyvideos;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import app.feed.DetailClickListener;
import app.feed.StoragePermissionHelper;
import app.feed.config.AppConfig;
import app.feed.config.NetworkChecker;
import app.feed.db.FavoriteEntry;
import app.feed.db.FavoritesDbHelper;
import app.feed.model.VideoItem;
import app.support.helpers.StringHelper;

import b.c.b.b.a.d;
import b.c.b.b.a.e;
import b.c.b.b.a.f;
import b.c.b.b.a.i;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.squareup.picasso.Picasso;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Public fields hold the state shared by lifecycle callbacks, menu handlers, click listeners and
 * the inner AsyncTask classes. The inner tasks reach them through DetailActivity.this, and their
 * onPostExecute and onProgressUpdate callbacks run on the main thread.
 */
public class DetailActivity extends AppCompatActivity {

    public StoragePermissionHelper permissionHelper;

    public ProgressDialog progressDialog;

    /**
     * Dialog id passed to showDialog and dismissDialog by both file tasks. onCreateDialog matches
     * it to build the horizontal progress dialog that their onProgressUpdate methods then write
     * to.
     */
    public static final int progress_bar_type = 0;

    public f adView;

    public LinearLayout adContainer;

    /**
     * Each share menu item sets this before building its intent or starting ShareVideoTask.
     * ShareVideoTask.onPostExecute reads it to target its intent, so the value must be set before
     * the task starts, including when the start is delayed by a permission request.
     */
    public String sharePackage = "";

    public Menu menu;

    public List<VideoItem> videoList;

    /**
     * shareUrl and fileName start empty and are filled from the fetched record. fileName is
     * video_id plus ".mp4", so an id "abc" gives "abc.mp4". Together with folderName it forms the
     * download path that isVideoDownloaded checks and both tasks write to.
     */
    public String shareUrl = "", videoId, fileName = "", folderName, likeCount = "", dislikeCount = "",
    title, duration, thumbnailUrl, videoUrl, videoType, totalViews;

    public FavoritesDbHelper favoriteStore;
    public ImageView backdropImage, thumbnailOverlay;
    public TextView likesView, dislikesView;

    /**
     * Non-cancelable spinner shown in onCreate. It is dismissed by the a(int) or d() methods of
     * the listener registered there, or in onDestroy.
     */
    public ProgressDialog loadingAdDialog;

    public VideoView videoView;

    public ProgressBar progressBar;

    public WebView statsWebView;

    public TextView txtTitle, txtTime, txtView;

    public i interstitialAd;

    /**
     * -1 means the app bar's scroll range has not been measured yet. isTitleCollapsed records
     * whether the toolbar title currently shows the app name, so the title is reset to blank only
     * once when the bar expands again.
     */
    public int totalScrollRange = -1;
    public boolean isTitleCollapsed = false;

    /**
     * First entry of videoList once FetchVideoTask completes, and null before that. The favorite
     * toggle reads its id, categoryName and imageName.
     */
    public VideoItem currentVideo;

    public NetworkChecker statusBarHelper;

    /**
     * Keeps the inflated menu in a field so the tasks can later change item 0's download icon.
     * Item 1 shows the filled favorite icon when a Favorite row exists for the selected video.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(com.melrarix.funnyvideos.R.menu.video_menu, menu);
        this.menu = menu;
        // Looks up by AppConfig.selectedId rather than currentVideo, because the menu can be
        // created before FetchVideoTask has set currentVideo. If the first returned row's id
        // differs from the selected id, the icon keeps its inflated drawable.
        List<FavoriteEntry> arrayList = favoriteStore.findByVideoId(AppConfig.selectedId);
        if(arrayList.size() == 0) {
            this.menu.getItem(1).setIcon(getResources().getDrawable(com.melrarix.funnyvideos.R.drawable.fav));
        } else {
            String id = arrayList.get(0).id;
            if(id.equals(AppConfig.selectedId)) {
                this.menu.getItem(1).setIcon(getResources().getDrawable(com.melrarix.funnyvideos.R.drawable.fav_hover));
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * The home item closes the screen. The download and favorite cases break and reach the final
     * return true, and the other handled items return true directly. Unknown ids go to the
     * superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            case com.melrarix.funnyvideos.R.id.menu_down:
                // From API 23 storage access is a runtime permission. Without it the request uses
                // code 111, and onRequestPermissionsResult starts the download once it is granted.
                // With permission, or on older versions, nothing happens if the file already
                // exists on disk.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    permissionHelper = new StoragePermissionHelper(this);
                    if (!StoragePermissionHelper.hasStoragePermissions()) {
                        permissionHelper.requestPermissions(111);
                    } else {
                    if(!isVideoDownloaded() ) {
                        new DownloadVideoTask().execute(new String[]{videoUrl});
                    }
                    }
                } else {
                    if (!isVideoDownloaded()) {
                        new DownloadVideoTask().execute(new String[]{videoUrl});
                    }
                }
                break;
            case com.melrarix.funnyvideos.R.id.menu_fav:
                // Whether the row exists decides the toggle: an existing row for currentVideo.id
                // is deleted, otherwise a row with the current field values is inserted.
                boolean isFavorite = favoriteStore.findByVideoId(currentVideo.id).size() != 0;
                // A writable database is opened for this one toggle and closed right after the
                // delete or insert.
                SQLiteDatabase db = favoriteStore.getWritableDatabase();
                if (isFavorite) {
                    db.delete("Favorite", "vid = ?", new String[]{currentVideo.id});
                } else {
                    ContentValues values = new ContentValues();
                    values.put("vid", currentVideo.id);
                    values.put("videoname", title);
                    values.put("imageurl", thumbnailUrl);
                    values.put("videoduration", duration);
                    values.put("videocatname", currentVideo.categoryName);
                    values.put("videotype", videoType);
                    values.put("videoview", totalViews);
                    // videoplayid receives the same currentVideo.id that is stored in vid.
                    values.put("videoplayid", currentVideo.id);
                    values.put("videolikes", likeCount);
                    values.put("videourl", videoUrl);
                    values.put("filename", fileName);
                    values.put("imagename", currentVideo.imageName);
                    db.insert("Favorite", null, values);
                }
                db.close();
                // isFavorite holds the state before the toggle, so the icon shows the opposite. A
                // removed favorite gets the plain icon and a new one gets the hover icon.
                item.setIcon(getResources().getDrawable(isFavorite ? com.melrarix.funnyvideos.R.drawable.fav : com.melrarix.funnyvideos.R.drawable.fav_hover));
                break;
            case com.melrarix.funnyvideos.R.id.menu_full:
                // videoUrl is null until FetchVideoTask finishes, so a tap before then opens
                // nothing but still consumes the event.
                if(videoUrl != null) {
                    Intent inVideo = new Intent(this, FullScreenActivity.class);
                    inVideo.putExtra("url", videoUrl);
                    startActivity(inVideo);
                }
                return true;
            case com.melrarix.funnyvideos.R.id.sub_menu_fb:
                this.sharePackage = "com.facebook.katana";
                // The share link carries shareUrl and the app language. It is appended unencoded
                // as the u parameter of a web share page, which is opened with ACTION_VIEW by
                // whatever app handles that URL.
                String fbUrl= StringHelper.startBuilder("https://share.example/videos/video.php?v=").append(this.shareUrl)
                        .append("&lg=").append(AppConfig.getLanguage()).toString();
                Intent facebookIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/sharer/sharer.php?u=" + fbUrl));
                startActivity(facebookIntent);
                return true;
            case com.melrarix.funnyvideos.R.id.sub_menu_wa:
                this.sharePackage = "com.whatsapp";
                // Shares the video file itself, so storage permission is needed. Code 222 brings
                // the flow back to ShareVideoTask after the permission is granted.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    permissionHelper = new StoragePermissionHelper(this);
                    if (!StoragePermissionHelper.hasStoragePermissions()) {
                        permissionHelper.requestPermissions(222);
                    } else {
                        new ShareVideoTask().execute(new String[]{videoUrl});
                    }
                } else {
                    new ShareVideoTask().execute(new String[]{videoUrl});
                }
                return true;
            case com.melrarix.funnyvideos.R.id.sub_menu_tw:
                this.sharePackage = "com.twitter.android";
                String twitter_share=StringHelper.startBuilder("https://share.example/videos/tvideo.php?v=").append(this.shareUrl)
                        .append("&lg=").append(AppConfig.getLanguage()).toString();
                // A plain-text share limited by setPackage to the app in sharePackage. The text is
                // the share link built above, not the file.
                Intent sendIntent2 = new Intent(Intent.ACTION_SEND);
                sendIntent2.setType("text/plain");
                sendIntent2.setPackage(this.sharePackage);
                sendIntent2.setAction(Intent.ACTION_SEND);
                sendIntent2.putExtra(Intent.EXTRA_TEXT, twitter_share);
                startActivity(sendIntent2);
                return true;
            case com.melrarix.funnyvideos.R.id.sub_menu_in:
                this.sharePackage = "com.instagram.android";
                // Same permission flow as the previous file share, but with code 333.
                // onRequestPermissionsResult treats 333 the same as 222.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    permissionHelper = new StoragePermissionHelper(this);
                    if (!StoragePermissionHelper.hasStoragePermissions()) {
                        permissionHelper.requestPermissions(333);
                    } else {
                        new ShareVideoTask().execute(new String[]{videoUrl});
                    }
                } else {
                    new ShareVideoTask().execute(new String[]{videoUrl});
                }
                return true;
            case com.melrarix.funnyvideos.R.id.sub_menu_other:
                System.out.println("RODEBUG SHARE OTHER");
                String other_share="https://share.example/videos/tvideo.php?v=" + this.shareUrl + "&lg=" +AppConfig.getLanguage();
                // No package is set here, so the system picks among all apps that accept a
                // text/plain ACTION_SEND.
                Intent sendIntent1 = new Intent(Intent.ACTION_SEND);
                sendIntent1.setType("text/plain");
                sendIntent1.setAction(Intent.ACTION_SEND);
                sendIntent1.putExtra(Intent.EXTRA_TEXT, other_share);
                startActivity(sendIntent1);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    /**
     * Swaps the two image views for the player. It shows the spinner, sets videoUrl as the stream
     * source and waits for preparation before it starts. FetchVideoTask calls it once videoUrl has
     * been set, because Uri.parse needs a non-null string.
     */
    public void loadVideo(){
        this.thumbnailOverlay.setVisibility(View.GONE);
        this.backdropImage.setVisibility(View.GONE);
        MediaController mediaController = new MediaController(this);
        videoView = (VideoView) this.findViewById(com.melrarix.funnyvideos.R.id.videoView);
        this.progressBar = (ProgressBar) this.findViewById(com.melrarix.funnyvideos.R.id.progress);
        progressBar.setVisibility(View.VISIBLE);
        this.videoView.setVisibility(View.VISIBLE);
        Uri video = Uri.parse(videoUrl);
        this.videoView.setMediaController(mediaController);
        this.videoView.setVideoURI(video);
        this.videoView.requestFocus();
        // Playback begins only when the media is prepared, and the spinner is hidden at the same
        // moment.
        this.videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                progressBar.setVisibility(View.GONE);
                videoView.start();
            }
        });
        // When playback finishes the thumbnail and backdrop come back and the player is hidden.
        // thumbnailOverlay's click listener, set by FetchVideoTask, can then start it again.
        this.videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                DetailActivity.this.thumbnailOverlay.setVisibility(View.VISIBLE);
                DetailActivity.this.backdropImage.setVisibility(View.VISIBLE);
                videoView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Tests only whether a file exists at external storage / folderName / fileName. Both tasks
     * return null on success and on failure, so their onPostExecute methods use this check to
     * decide whether the download worked.
     */
    public boolean isVideoDownloaded(){
        boolean bo = false;
        File f = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + this.folderName + "/" + this.fileName);
        if (f.exists()){
            bo = true;
        }
        return bo;
    }

    /**
     * Canonical paths resolve ".." segments and links before the comparison. A fileName such as
     * "../x.mp4" resolves into the parent of dir, fails the prefix test and throws IOException,
     * which the calling task's catch block handles. The trailing separator keeps a sibling folder
     * such as "FolderX" from passing as a prefix match for "Folder".
     */
    private File resolveDownloadFile(File dir) throws IOException {
        File target = new File(dir, this.fileName);
        String base = dir.getCanonicalPath() + File.separator;
        if (!target.getCanonicalPath().startsWith(base)) {
            throw new IOException("Invalid file name: " + this.fileName);
        }
        return target;
    }

    /**
     * Builds the layout and starts the view at the banner container. Next it shows the loading
     * dialog and registers its listener, sets up the toolbar, the status bar and the collapsing
     * title, loads the stats page, binds the views and starts the fetch.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.melrarix.funnyvideos.R.layout.activity_detail);

        this.adContainer = (LinearLayout) findViewById(com.melrarix.funnyvideos.R.id.admobbanner_container);
        adView = new f(this);
        adView.setAdSize(e.f);
        adView.setAdUnitId(getString(com.melrarix.funnyvideos.R.string.banner_home_footer));
        this.adContainer.addView(adView);
        d adRequest = new d.a_2().a();
        adView.a(adRequest);

        // Blocks the screen with a non-cancelable spinner until the listener below dismisses it.
        // On the a(int) path it is only dismissed, and on the d() path it is dismissed before
        // interstitialAd.b() is called.
        loadingAdDialog = new ProgressDialog(this);
        loadingAdDialog.setMessage("Loading Ads.. Please Wait..");
        loadingAdDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        loadingAdDialog.setIndeterminate(true);
        loadingAdDialog.setCancelable(false);
        loadingAdDialog.show();

        interstitialAd = new i(this);
        interstitialAd.a(getString(com.melrarix.funnyvideos.R.string.interstitial_full_screen));
        d interstitialRequest = new d.a_2().a();
        interstitialAd.a(interstitialRequest);
        interstitialAd.a(new b.c.b.b.a.b_2() {

            @Override
            public void a() {
            }

            @Override
            public void a(int error) {
                loadingAdDialog.dismiss();
            }

            @Override
            public void d() {
                loadingAdDialog.dismiss();
                // interstitialAd.b() is called only when interstitialAd.a() returns true.
                if (interstitialAd.a()) {
                    interstitialAd.b();
                }
            }

        });

        Toolbar toolbar = (Toolbar) findViewById(com.melrarix.funnyvideos.R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Coloring the status bar needs the system-bar-background flag, which exists from API 21.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(getResources().getColor(com.melrarix.funnyvideos.R.color.colorPrimaryDark));
        }
        this.statusBarHelper = new NetworkChecker(this);
        this.statusBarHelper.initWindow(getWindow());

        videoList = new ArrayList<>();

        final CollapsingToolbarLayout collapsingToolbar = (CollapsingToolbarLayout) findViewById(com.melrarix.funnyvideos.R.id.collapsing_toolbar);
        collapsingToolbar.setTitle(" ");
        AppBarLayout appBarLayout = (AppBarLayout) findViewById(com.melrarix.funnyvideos.R.id.appbar);
        // verticalOffset runs from 0 when the bar is fully expanded down to minus the total scroll
        // range when it is collapsed. With a range of 300 and an offset of -300 the sum is 0 and
        // the app name appears. Any later offset resets the title to a blank while
        // isTitleCollapsed is true.
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // The range is read on the first callback and cached, so later changes to the
                // layout height are not picked up.
                if (totalScrollRange == -1) {
                    totalScrollRange = appBarLayout.getTotalScrollRange();
                }
                if (totalScrollRange + verticalOffset == 0) {
                    collapsingToolbar.setTitle(getString(com.melrarix.funnyvideos.R.string.app_name));
                    isTitleCollapsed = true;
                } else if (isTitleCollapsed) {
                    collapsingToolbar.setTitle(" ");
                    isTitleCollapsed = false;
                }
            }
        });
        // The app_name string doubles as the directory name under external storage for downloaded
        // videos.
        this.folderName = getString(com.melrarix.funnyvideos.R.string.app_name);

        this.statsWebView = (WebView) findViewById(com.melrarix.funnyvideos.R.id.webViewStats);
        this.statsWebView.setWebViewClient(new WebViewClient());
        // The stats page is keyed by the selected video id and runs with JavaScript enabled. The
        // default WebViewClient keeps its navigation inside this WebView.
        this.statsWebView.getSettings().setJavaScriptEnabled(true);
        final String statsUrl = StringHelper.startBuilder("https://cdn.example/stats_videos2.html?v=").append(AppConfig.selectedId).toString();
        this.statsWebView.loadUrl(statsUrl);

        this.favoriteStore = new FavoritesDbHelper(this);
        this.backdropImage = (ImageView) findViewById(com.melrarix.funnyvideos.R.id.backdrop);
        this.txtTitle = (TextView) findViewById(com.melrarix.funnyvideos.R.id.text_title);
        this.txtTime = (TextView) findViewById(com.melrarix.funnyvideos.R.id.txt_time);
       this.txtView = (TextView) findViewById(com.melrarix.funnyvideos.R.id.txt_view);
        this.thumbnailOverlay = (ImageView) findViewById(com.melrarix.funnyvideos.R.id.imageView3);

        // The fetch runs only when NetworkChecker reports a connection. Offline, a toast is shown
        // and the fields stay empty, so menu actions that need videoUrl have nothing to act on.
        if (NetworkChecker.isOnline(this)) {
            new FetchVideoTask().execute(new String[]{StringHelper.startBuilder("https://api.example/api44.php?video_id=").append(AppConfig.selectedId).toString()});
        } else {
            showToast("No Network Connection!!!");
        }

        final ImageButton thumbUpButton=(ImageButton)findViewById(com.melrarix.funnyvideos.R.id.thumbupbutton);
        final ImageButton thumbDownButton=(ImageButton)findViewById(com.melrarix.funnyvideos.R.id.thumbdownbutton);
        // Sends the vote in the background and disables both buttons, so each screen instance
        // records at most one vote. The shown count is incremented locally from the fetched
        // likeCount, so "41" becomes "42", while likeCount itself stays unchanged.
        thumbUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new ThumbUpTask().execute(new String[0]);
                thumbDownButton.setEnabled(false);
                thumbUpButton.setEnabled(false);

                int likeInt=Integer.parseInt(likeCount);
                likeInt++;
                String text = Integer.toString(likeInt);
                likesView.setText(text);
            }
        });

        // Mirror of the like button, applied to dislikeCount and dislikesView.
        thumbDownButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new ThumbDownTask().execute(new String[0]);
                thumbDownButton.setEnabled(false);
                thumbUpButton.setEnabled(false);

                int dislikeInt=Integer.parseInt(dislikeCount);
                dislikeInt++;
                String text = Integer.toString(dislikeInt);
                dislikesView.setText(text);
            }
        });

        // These views are looked up after the click listeners are registered. That works because
        // the listeners and FetchVideoTask read them only later, after onCreate has returned.
        this.likesView =(TextView) findViewById(com.melrarix.funnyvideos.R.id.likes);
        this.dislikesView =(TextView) findViewById(com.melrarix.funnyvideos.R.id.dislikes);
    }

    /**
     * Called by the framework through showDialog in each task's onPreExecute. It stores the dialog
     * in progressDialog, where onProgressUpdate sets values from 0 to 100. The dialog can be
     * cancelled, and cancelling it does not cancel the running task.
     */
    @Override
    public Dialog onCreateDialog(int id) {
        switch (id) {
            case progress_bar_type:
                this.progressDialog = new ProgressDialog(this);
                this.progressDialog.setMessage(getString(com.melrarix.funnyvideos.R.string.downloading));
                this.progressDialog.setIndeterminate(false);
                this.progressDialog.setMax(100);
                this.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                this.progressDialog.setCancelable(true);
                this.progressDialog.show();
                return this.progressDialog;
            default:
                return null;
        }
    }
    /**
     * Downloads the file only if it is missing, then shares it. If the file already exists,
     * doInBackground returns at once and onPostExecute shares the existing file.
     */
    public class ShareVideoTask extends AsyncTask {
        public Object doInBackground(Object[] args) {
            String[] f_url = (String[]) args;
            if (!DetailActivity.this.isVideoDownloaded()) {
                File file = null;
                try {
                    URL url = new URL(f_url[0]);
                    URLConnection conection = url.openConnection();
                    conection.connect();
                    // The percent uses a long for 100 * total, so large files do not overflow
                    // before the division. For example, 512000 bytes read out of 1024000 gives
                    // 51200000 / 1024000 = 50.
                    int lenghtOfFile = conection.getContentLength();
                    InputStream input = new BufferedInputStream(url.openStream(), 8192);
                    File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + DetailActivity.this.folderName);


                    try {
                        // mkdirs returns false instead of throwing when it fails, and that result
                        // is ignored. A folder that could not be created shows up as an exception
                        // when the FileOutputStream opens.
                        dir.mkdirs();
                    }
                    catch (Exception e){
                        e.printStackTrace();
                    }
                    // The target file is checked against the folder before any bytes are written.
                    file = DetailActivity.this.resolveDownloadFile(dir);
                    OutputStream output = new FileOutputStream(file);
                    byte[] data = new byte[1024];
                    long total = 0;
                    while (true) {
                        int count = input.read(data);
                        if (count != -1) {
                            total += count;
                            publishProgress(new String[]{"" + ((int) ((100 * total) / lenghtOfFile))});
                            output.write(data, 0, count);
                        } else {
                            output.flush();
                            output.close();
                            input.close();
                            return null;
                        }
                    }
                } catch (Exception e2) {
                    Log.e("Error: ", String.valueOf(e2));
                    // A failed download keeps no partial file, which would be shared as if whole.
                    if (file != null) file.delete();
                }
            }
            return null;
        }

        /**
         * Runs on the main thread with the percent string published above and parses it back to an
         * int for the dialog.
         */
        public void onProgressUpdate(Object[] progress) {
            String[] values = (String[]) progress;
            DetailActivity.this.progressDialog.setProgress(Integer.parseInt(values[0]));
        }

        /**
         * Success is judged by the file being on disk, since doInBackground returns null either
         * way. The file is exposed through the FileProvider authority with a read grant and typed
         * as video/mp4, and the caption is the title followed by share_msg.
         */
        @SuppressLint({"WrongConstant"})
        public void onPostExecute(Object file_url) {
            DetailActivity.this.dismissDialog(progress_bar_type);
            if (!DetailActivity.this.isVideoDownloaded()) {
                showToast("Download failed");
                return;
            }

            File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + DetailActivity.this.folderName + "/" + DetailActivity.this.fileName);

            Uri uri = FileProvider.getUriForFile(DetailActivity.this, "com.melrarix.funnyvideos.provider", file);

            Intent share = new Intent();
            share.setAction(Intent.ACTION_SEND);

            share.setPackage(DetailActivity.this.sharePackage);

            String share_msg = DetailActivity.this.getString(com.melrarix.funnyvideos.R.string.share_msg);
            String share_title_text = DetailActivity.this.title + share_msg;
            share.putExtra(Intent.EXTRA_TEXT, share_title_text);
            share.putExtra(Intent.EXTRA_STREAM, uri);
            share.setType("video/mp4");
            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // If the app in sharePackage is not installed, ActivityNotFoundException is caught and
            // nothing further happens.
            try {
                startActivity(share);
            } catch (ActivityNotFoundException e) {
            }
        }

        public void onPreExecute() {
            super.onPreExecute();
            DetailActivity.this.showDialog(progress_bar_type);
        }
    }

    /**
     * Same streaming loop as ShareVideoTask but without its own existence check. The menu handler
     * checks isVideoDownloaded before starting it, while the permission-result path starts it
     * without that check.
     */
    public class DownloadVideoTask extends AsyncTask {
        public DownloadVideoTask() {
        }

        public Object doInBackground(Object[] args) {
            String[] f_url = (String[]) args;
            File file = null;
            try {
                URL url = new URL(f_url[0]);
                URLConnection conection = url.openConnection();
                conection.connect();
                int lenghtOfFile = conection.getContentLength();
                InputStream input = new BufferedInputStream(url.openStream(), 8192);
                File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + DetailActivity.this.folderName);


                try {
                    dir.mkdirs();
                }
                catch (Exception e){
                    e.printStackTrace();
                }
                // The target file is checked against the folder before any bytes are written.
                file = DetailActivity.this.resolveDownloadFile(dir);
                OutputStream output = new FileOutputStream(file);
                byte[] data = new byte[1024];
                long total = 0;
                while (true) {
                    int count = input.read(data);
                    if (count != -1) {
                        total += count;
                        publishProgress(new String[]{"" + ((int) ((100 * total) / lenghtOfFile))});
                        output.write(data, 0, count);
                    } else {
                        output.flush();
                        output.close();
                        input.close();
                        return null;
                    }
                }
            } catch (Exception e2) {
                Log.e("Error: ", String.valueOf(e2));
                // A failed download keeps no partial file, which would count as downloaded.
                if (file != null) file.delete();
                return null;
            }
        }

        /**
         * Runs on the main thread and pushes the published percent into the dialog created by
         * onCreateDialog.
         */
        public void onProgressUpdate(Object[] progress) {
            String[] values = (String[]) progress;
            DetailActivity.this.progressDialog.setProgress(Integer.parseInt(values[0]));
        }

        /**
         * The existence check decides between the failure toast and the success path, which marks
         * menu item 0 as downloaded and shows the target folder path.
         */
        public void onPostExecute(Object file_url) {
            DetailActivity.this.dismissDialog(progress_bar_type);
            if (!DetailActivity.this.isVideoDownloaded()) {
                showToast("Download failed");
                return;
            }
            DetailActivity.this.menu.getItem(0).setIcon(DetailActivity.this.getResources().getDrawable(com.melrarix.funnyvideos.R.drawable.download_hover));

            showToast(DetailActivity.this.getString(com.melrarix.funnyvideos.R.string.download_success_message) + " " + Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + DetailActivity.this.folderName);

        }

        public void onPreExecute() {
            super.onPreExecute();
            DetailActivity.this.showDialog(progress_bar_type);
        }
    }

    /**
     * Calls adView.a() when adView exists, then dismisses the loading dialog before the activity
     * is torn down.
     */
    @Override
    public void onDestroy() {
        if (this.adView != null) {
            this.adView.a();
        }
        this.loadingAdDialog.dismiss();
        super.onDestroy();
    }

    /**
     * Calls adView.b() before the superclass pause, and onResume below calls adView.c() after the
     * superclass resume.
     */
    @Override
    public void onPause() {
        if (this.adView != null) {
            this.adView.b();
        }
        super.onPause();
    }

    /**
     * Results with fewer than two entries get a generic error toast, and only the first entry is
     * checked after that. Code 111 resumes the download, while 222 and 333 resume a share with the
     * sharePackage stored before the request. A denied share shows no message.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length <= 1) {
            Toast.makeText(this, "unexpected error", Toast.LENGTH_LONG).show();
        } else if (requestCode == 111) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                new DownloadVideoTask().execute(new String[]{videoUrl});
                return;
            }
            // The denial toast is wrapped because a BadTokenException is possible if the window is
            // no longer valid; it is ignored.
            try {
                Toast.makeText(this, "Permission denied", Toast.LENGTH_LONG).show();
            } catch (WindowManager.BadTokenException e) {
            }
        } else if ((requestCode == 222 || requestCode == 333) && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            new ShareVideoTask().execute(new String[]{videoUrl});
        }
    }

    /**
     * Fetches the video record off the main thread through NetworkChecker.fetchContent, then
     * parses and applies it on the main thread. A null or empty response shows the no-data toast.
     */
    public class FetchVideoTask extends AsyncTask {
        public FetchVideoTask() {
        }

        public Object doInBackground(Object[] args) {
            String[] url = (String[]) args;
            return NetworkChecker.fetchContent(url[0]);
        }

        public void onPostExecute(Object objectStr) {
            String jsonStr = (String) objectStr;
            super.onPostExecute(jsonStr);
            if (jsonStr != null && jsonStr.length() != 0) {
                try {
                    JSONArray hdVideoJsonArray = new JSONObject(jsonStr).getJSONArray("HD_VIDEO");
                    // shareUrl, fileName and the like and dislike counts are written once per
                    // entry, so after the loop they hold the last entry's values, while
                    // currentVideo is taken from the first entry.
                    for (int i = 0; i < hdVideoJsonArray.length(); i++) {
                        JSONObject obj = hdVideoJsonArray.getJSONObject(i);
                        VideoItem item = new VideoItem();
                        DetailActivity.this.shareUrl = obj.getString("video_url");
                        DetailActivity.this.fileName = obj.getString("video_id") + ".mp4";
                        item.id = obj.getString("id");
                        item.categoryId = obj.getString("cat_id");
                        item.categoryName = obj.getString("category_name");
                        // The record holds relative paths, and a fixed host prefix is prepended to
                        // both the video and the thumbnail path.
                        item.videoUrl = "http://cdn.example/" + obj.getString("video_url");
                        item.videoId = obj.getString("video_id");
                        item.title = obj.getString("video_title");

                        item.duration = obj.getString("video_duration");

                        item.description = obj.getString("video_description");
                        item.thumbnailUrl = "http://cdn.example/" + obj.getString("video_thumbnail_b");
                        item.videoType = obj.getString("video_type");
                        item.totalViews = obj.getString("total_views");
                        DetailActivity.this.likeCount = obj.getString("likes");
                        DetailActivity.this.dislikeCount = obj.getString("dislikes");
                        DetailActivity.this.likesView.setText(DetailActivity.this.likeCount);
                        DetailActivity.this.dislikesView.setText(DetailActivity.this.dislikeCount);



                        DetailActivity.this.videoList.add(item);

                        // The vote button card is shown as soon as one entry has been parsed.
                        DetailActivity.this.findViewById(com.melrarix.funnyvideos.R.id.cardviewbuttons).setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (DetailActivity.this.videoList.isEmpty()) {
                    DetailActivity.this.showToast("No data found from web!!!");
                    return;
                }
                DetailActivity.this.currentVideo = DetailActivity.this.videoList.get(0);
                DetailActivity.this.videoId = DetailActivity.this.currentVideo.videoId;
                DetailActivity.this.duration = DetailActivity.this.currentVideo.duration;
                DetailActivity.this.thumbnailUrl = DetailActivity.this.currentVideo.thumbnailUrl;
                DetailActivity.this.title = DetailActivity.this.currentVideo.title;

                DetailActivity.this.videoUrl = DetailActivity.this.currentVideo.videoUrl;
                DetailActivity.this.videoType = DetailActivity.this.currentVideo.videoType;
                DetailActivity.this.totalViews = DetailActivity.this.currentVideo.totalViews;
                // Marks the download icon when the file from an earlier download is already on
                // disk. This reads the menu field that onCreateOptionsMenu sets.
                if (DetailActivity.this.isVideoDownloaded()) {
                    DetailActivity.this.menu.getItem(0).setIcon(DetailActivity.this.getResources().getDrawable(com.melrarix.funnyvideos.R.drawable.download_hover));
                }
                DetailActivity.this.txtTitle.setText(DetailActivity.this.title);
                DetailActivity.this.txtTime.setText(StringHelper.startBuilder(" ").append(DetailActivity.this.duration).toString());
                DetailActivity.this.txtView.setText(DetailActivity.this.getString(com.melrarix.funnyvideos.R.string.views) + " " + DetailActivity.this.totalViews);

                // The thumbnail is loaded into the backdrop only for the video types "local" and
                // "server_url". Other types keep whatever the layout shows there.
                if (DetailActivity.this.videoType.equals("local") || DetailActivity.this.videoType.equals("server_url")) {
                    Picasso.with(DetailActivity.this)
                            .load(DetailActivity.this.thumbnailUrl)
                            .into(DetailActivity.this.backdropImage, null);
                }
                DetailActivity.this.thumbnailOverlay.setOnClickListener(new DetailClickListener(DetailActivity.this));






                // Playback starts as soon as the record has been applied.
                DetailActivity.this.loadVideo();
            } else {
                DetailActivity.this.showToast("No data found from web!!!");
            }
        }

        public void onPreExecute() {
            super.onPreExecute();
        }
    }

    /**
     * Sends a like vote for videoId as a single GET and ignores the response. An IOException is
     * only printed, and the task returns "ok" in every case, so the result carries no information.
     */
    public class ThumbUpTask extends AsyncTask {
        public ThumbUpTask() {
        }

        public Object doInBackground(Object[] args) {
            String url=StringHelper.startBuilder("https://api.example/api44.php?thumbup=").append(DetailActivity.this.videoId).toString();
            try {
                HttpGet getRequest = new HttpGet(url);
                DefaultHttpClient client = new DefaultHttpClient();
                client.execute(getRequest);
                client.getConnectionManager().shutdown();
            } catch (IOException e) {
                System.out.println(e.getMessage());
            }
            return "ok";
        }

        public void onPostExecute(Object result) {
            super.onPostExecute(result);
        }

        public void onPreExecute() {
            super.onPreExecute();
        }
    }

    /**
     * Same as ThumbUpTask but for a dislike vote. The locally shown count was already incremented
     * by the button handler.
     */
    public class ThumbDownTask extends AsyncTask {
       public ThumbDownTask() {
        }

        public Object doInBackground(Object[] args) {
            String url=StringHelper.startBuilder("https://api.example/api44.php?thumbdown=").append(DetailActivity.this.videoId).toString();

            try {
                HttpGet getRequest = new HttpGet(url);
                DefaultHttpClient client = new DefaultHttpClient();
                client.execute(getRequest);
                client.getConnectionManager().shutdown();
            } catch (IOException e) {
                System.out.println(e.getMessage());
            }
            return "ok";
        }

        public void onPostExecute(Object result) {
            super.onPostExecute(result);
        }

        public void onPreExecute() {
            super.onPreExecute();
        }


    }


    @Override
    public void onResume() {
        super.onResume();
        if (this.adView != null) {
            this.adView.c();
        }
    }

}
