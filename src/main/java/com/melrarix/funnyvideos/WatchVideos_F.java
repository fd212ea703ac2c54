/*
 * Presents a shared list of videos as full-screen vertical pages, plays only the page in view, and
 * offers share and download actions for each item. A scroll listener turns the scroll offset into
 * a page index. On each change it releases the previous ExoPlayer, builds a new one for that
 * page's URL, saves the video id to preferences and loads a statistics URL into a web view. A like
 * or share click stores the item's text, URL, title and file name in activity fields and opens a
 * bottom sheet whose listeners receive this activity. Permission results then start a background
 * task that downloads the file into a folder named after the app on external storage; the share
 * task then sends that file to the package held in sharePackage, and both tasks drive the progress
 * dialog built in onCreateDialog with id 0.
 */
package com.melrarix.funnyvideos;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.SnapHelper;
import androidx.core.content.FileProvider;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.feed.FacebookShareListener;
import app.feed.StoragePermissionHelper;
import app.feed.WhatsAppShareListener;
import app.feed.InstagramShareListener;
import app.feed.TwitterShareListener;
import app.feed.CopyLinkListener;
import app.feed.DownloadClickListener;
import app.feed.VideoListAdapter;
import app.feed.model.VideoItem;
import app.feed.config.AppConfig;

import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.LoadControl;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.RenderersFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

/**
 * WatchVideos_F
 * Shows the video collection as a vertically paged list and plays the visible video.
 */
public class WatchVideos_F extends AppCompatActivity implements Player.EventListener, View.OnClickListener {

    /**
     * Toggles between 0 and 1 once every five page changes; scrollCount counts page changes since
     * the last toggle and goes back to 0 on each toggle.
     */
    public int flipState = 0;
    public int scrollCount = 0;

    /**
     * Intent extra "caller": "favorites" forces the start page to 0, and "category" turns on
     * saving the last watched video id.
     */
    public String caller;
    public Context context;
    public RecyclerView recyclerView;
    public VideoListAdapter adapter;
    /**
     * Holds the same list object as AppConfig.videoList on both branches of onCreate, so adapter
     * positions and page indexes both index into that shared list.
     */
    public ArrayList<VideoItem> videos;
    /**
     * player is the newest instance; after setup lastPlayer refers to the same object, and that is
     * the one released on the next page change, paused in onStop and released in onDestroy.
     */
    public SimpleExoPlayer player;
    public LinearLayoutManager layoutManager;

    /**
     * Set from the clicked item before the bottom sheet opens; ShareVideoTask appends the
     * share_msg string to shareText and sends to sharePackage, which nothing in this class
     * assigns.
     */
    public String shareText;
    public String sharePackage;

    /**
     * File name built as videoId plus ".mp4" on each button click; isDownloaded and both tasks
     * build their path from it, so it must be set before either task runs.
     */
    public String fileName = "";

    /**
     * Starts at -1 so that the first computed page, 0, counts as a change and gets a player.
     */
    public int currentPosition = -1;
    public SimpleExoPlayer lastPlayer;
    public String videoUrl;
    public String shareTitle;
    public ProgressBar progressBar;
    /**
     * Subfolder of external storage that receives downloads, taken from the app_name string.
     */
    public String folderName;

    /**
     * Created in onCreateDialog(0) and updated by each task's onProgressUpdate; it stays null
     * until showDialog(0) has run once.
     */
    public ProgressDialog progressDialog;
    public StoragePermissionHelper helper;
    public WebView statsWebView;

    @Override
    public void onStop() {
        super.onStop();
        // Only pauses; the player keeps its prepared media and is released later, on a page change
        // or in onDestroy.
        if (lastPlayer != null) {
            lastPlayer.setPlayWhenReady(false);
        }
    }

    /**
     * onCreate
     * This is the appBasic "onCreate" for this activity
     *
     * @param savedInstanceState
     */
    @SuppressLint("WrongConstant")
    @Override
    public void onCreate(Bundle savedInstanceState) {

        int pos;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_watchvideo); //The layout

        this.context = this; //Keep the context

        progressBar = findViewById(R.id.p_bar); //A "spinning progress" for the players...

        // Get the videos collection:
        Intent receivedIntent = getIntent();
        // Both branches below read the same list; they differ only in the start page, where the
        // "position" extra defaults to 0 when absent.
        caller = receivedIntent.getStringExtra("caller");
        if (caller != null && caller.equals("favorites")) {
            videos = AppConfig.videoList;
            pos = 0;
        } else {
            videos = AppConfig.videoList;
            pos = receivedIntent.getIntExtra("position", 0);
        }

        // Vertical list of videos
        recyclerView = findViewById(R.id.recylerview);
        // Vertical, not reversed, so page 0 sits at scroll offset 0, which the offset division in
        // onScrolled relies on.
        layoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(false);

        //SnapHelper. Needed to make one by one video playing when jump in the exact moment the user scrolls ...
        SnapHelper mSnaphelper = new PagerSnapHelper();
        // PagerSnapHelper settles each fling on one whole page, so the list comes to rest with a
        // single item aligned to the top.
        mSnaphelper.attachToRecyclerView(recyclerView);

        /////////
        // We need folder name to save new downloads:
        /////////
        folderName = getString(R.string.app_name);


        /////////
        //Create the adapter
        /////////
        adapter = new VideoListAdapter(context, videos, new VideoListAdapter.ItemClickListener() {

            /////////
            // Like and share buttons open the share bottom sheet
            /////////
            @Override
            public void onItemClick(int position, VideoItem videoInfo, View view) {

                int id = view.getId();
                // Assigned on every click, including clicks on views the switch ignores.
                fileName = videoInfo.videoId + ".mp4"; //We define the filename for a possibly downloaded video

                ////////
                // Read the clicked button and choose actions
                ////////
                switch (id) {

                    case R.id.like_layout:
                        // When enabled equals "1" there is no break, so control falls through into
                        // the share case and the like button opens the same sheet; any other value
                        // ends the click with no action.
                        if (!videoInfo.enabled.equals("1")) {
                            break;
                        }

                    case R.id.shared_layout:

                        //Collect relevant information about video
                        shareText = videoInfo.shareText;
                        videoUrl = videoInfo.videoUrl;
                        shareTitle = videoInfo.shareTitle;

                        //Bottom sheet dialog:
                        LayoutInflater inflater = getLayoutInflater();
                        // Inflated with no parent because the BottomSheetDialog becomes its
                        // container in setContentView.
                        View view2 = inflater.inflate(R.layout.fragment_bottom_sheet_dialog, null);
                        final BottomSheetDialog dialog;
                        dialog = new BottomSheetDialog(WatchVideos_F.this);
                        dialog.setContentView(view2);

                        //Bind the buttons
                        View whatsLayout = dialog.findViewById(R.id.share_whatsapp_layout);
                        // Each listener is given this activity and the sheet; the fields assigned
                        // just above are what the download and share tasks later read.
                        whatsLayout.setOnClickListener(new WhatsAppShareListener(WatchVideos_F.this, dialog));
                        View instagramLayout = dialog.findViewById(R.id.share_instagram_layout);
                        instagramLayout.setOnClickListener(new InstagramShareListener(WatchVideos_F.this, dialog));
                        View facebookLayout = dialog.findViewById(R.id.share_facebook_layout);
                        facebookLayout.setOnClickListener(new FacebookShareListener(WatchVideos_F.this, dialog));
                        View twitterLayout = dialog.findViewById(R.id.share_twitter_layout);
                        twitterLayout.setOnClickListener(new TwitterShareListener(WatchVideos_F.this, dialog));
                        View copyLinkLayout = dialog.findViewById(R.id.share_other_layout);
                        copyLinkLayout.setOnClickListener(new CopyLinkListener(WatchVideos_F.this, dialog));
                        View downloadLayout = dialog.findViewById(R.id.share_download_layout);
                        downloadLayout.setOnClickListener(new DownloadClickListener(WatchVideos_F.this, dialog));

                        //Launch bottom sheet modal
                        dialog.show();

                        break;

                    default:
                        ////////
                        //Other views: nothing to do
                        ////////
                        break;
                }

            }
        });

        //Bind adapter
        recyclerView.setAdapter(adapter);


        /////////
        //"ScrollListener" - The player is recreated each time the visible position changes.
        /////////
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                //Check new position
                int pos = recyclerView.computeVerticalScrollOffset() / recyclerView.getHeight();
                // Page index is offset divided by list height in integer arithmetic: an offset of
                // 2400 on a 1200-pixel-tall list gives 2, and 1800 still gives 1. onScrolled fires
                // many times per swipe, and this check limits player rebuilding to one per page
                // change.
                if (pos != currentPosition) {

                    //Set as current position
                    currentPosition = pos;

                    //Release/remove old player
                    if (lastPlayer != null) {
                        // The listener is removed before release so the old player's state
                        // callbacks no longer drive the shared progressBar.
                        lastPlayer.removeListener(WatchVideos_F.this);
                        lastPlayer.release();
                    }

                    //Get current video model data
                    VideoItem currentVideo = videos.get(currentPosition);

                    //Create a new player
                    TrackSelector trackSelector = new DefaultTrackSelector();
                    RenderersFactory renderersFactory = new DefaultRenderersFactory(context);
                    LoadControl loadControl = new DefaultLoadControl();
                    // A fresh player for each page, built from the default track selector,
                    // renderers and load control; currentPosition must be a valid index in videos,
                    // or the get above throws.
                    player = ExoPlayerFactory.newSimpleInstance(renderersFactory, trackSelector, loadControl);

                    // Build the user agent from the app version:
                    String appName;
                    // Stays "?" when the package lookup throws, so the user agent string is still
                    // complete.
                    String version = "?";
                    try {
                        appName = context.getPackageName();
                        version = context.getPackageManager().getPackageInfo(appName, 0).versionName;
                    } catch (PackageManager.NameNotFoundException e) {
                    }
                    // Takes the form videoclient/<versionName> (Linux;Android <release>)
                    // ExoPlayerLib/2.7.3, and the data source factory below sends it with the
                    // requests for this video.
                    String customizedUserAgent = "videoclient/" + version + " (Linux;Android " + Build.VERSION.RELEASE + ") ExoPlayerLib/2.7.3";

                    //Playerview-adapter
                    DefaultDataSourceFactory defaultDataSourceFactory = new DefaultDataSourceFactory(context, customizedUserAgent);
                    MediaSource mediaSource = new ExtractorMediaSource(
                            Uri.parse(currentVideo.videoUrl),
                            defaultDataSourceFactory,
                            new DefaultExtractorsFactory(),
                            -1, null, null, null, ExtractorMediaSource.DEFAULT_LOADING_CHECK_INTERVAL_BYTES, null);
                    // prepare starts loading the media; playback itself begins only once
                    // setPlayWhenReady(true) runs below.
                    player.prepare(mediaSource);
                    player.setRepeatMode(Player.REPEAT_MODE_ALL); //Setting to repeat...
                    // Registers this activity so that onPlayerStateChanged shows and hides the
                    // spinner for this player's buffering.
                    player.addListener(WatchVideos_F.this); //For changes and errors...

                    //PlayerView init
                    PlayerView playerView = layoutManager.findViewByPosition(currentPosition).findViewById(R.id.playerview);
                    // The item view for currentPosition must already be laid out for
                    // findViewByPosition to return it; the new player then renders into that
                    // item's PlayerView.
                    playerView.setPlayer(player);
                    player.setPlayWhenReady(true);
                    lastPlayer = player;

                    //Store last video watched:
                    if ("category".equals(caller)) {
                        // The preferences file name includes AppConfig.getLanguage(), so each
                        // language keeps its own lastvideowatched entry; commit writes
                        // synchronously on the UI thread.
                        SharedPreferences settingvideos = getSharedPreferences("localPrefs" + AppConfig.getLanguage(), AppCompatActivity.MODE_PRIVATE);
                        SharedPreferences.Editor editor = settingvideos.edit();
                        editor.putString("lastvideowatched", currentVideo.videoId);
                        editor.commit();
                    }

                    //Report the watched video to the stats page
                    String url = "https://stats.example/stats_videos2.html?v=" + currentVideo.videoId + "&p=" + getPackageName() + "&i=" + AppConfig.installerPackage + "&vs=" + AppConfig.versionTag;
                    // Each page change loads a URL carrying the video id, this package name, the
                    // installer package and the version tag into the JavaScript-enabled
                    // statsWebView.
                    statsWebView.loadUrl(url);

                    //Toggle flipState every 5 swipes
                    if (++scrollCount > 4) {
                        // scrollCount is pre-incremented, so counts 1 to 4 do nothing and the
                        // fifth page change flips the state and resets the count; the flip happens
                        // on changes 5, 10, 15 and so on.
                        if (flipState == 0) {
                            flipState = 1;
                        } else {
                            flipState = 0;
                        }
                        scrollCount = 0;
                    }
                }
            }
        });

        //Starting position and the goback:
        recyclerView.scrollToPosition(pos);
        findViewById(R.id.Goback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });


        /////////
        //Statistics web view
        /////////
        statsWebView = findViewById(R.id.webViewStats);
        // The stats view is looked up after the scroll listener is registered; the listener reads
        // the field only when a scroll callback runs. A plain WebViewClient keeps page loads
        // inside this view rather than passing them to a browser.
        WebViewClient myWebClient = new WebViewClient();
        statsWebView.setWebViewClient(myWebClient);
        WebSettings webSettings = statsWebView.getSettings();
        // JavaScript is enabled so the scripts on the loaded stats page run.
        webSettings.setJavaScriptEnabled(true);

    }

    /**
     * onCreateDialog: Progress bar
     * Creates the download progress dialog
     *
     * @param id
     * @return
     */
    @Override
    public Dialog onCreateDialog(int id) {
        // Only id 0 is handled; the first showDialog(0) from either task lands here, and later
        // showDialog(0) calls reuse the dialog the activity keeps for that id.
        switch (id) {
            case 0:
                progressDialog = new ProgressDialog(this);
                progressDialog.setMessage(getString(R.string.downloading));
                progressDialog.setIndeterminate(false);
                // A maximum of 100 matches the whole-percent values the tasks publish.
                progressDialog.setMax(100);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                progressDialog.setCancelable(true);
                progressDialog.show();
                return progressDialog;
            default:
                return null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Frees the decoders and network loading held by the last page's player.
        if (lastPlayer != null) {
            lastPlayer.release();
        }
    }

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        // Only BUFFERING and READY change the spinner; IDLE and ENDED leave it as it is.
        if (playbackState == Player.STATE_BUFFERING) {
            progressBar.setVisibility(View.VISIBLE);
        } else if (playbackState == Player.STATE_READY) {
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {
    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
    }

    @Override
    public void onPositionDiscontinuity(int reason) {
    }

    @Override
    public void onSeekProcessed() {
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // At least two result entries are required, yet only the first is read; a result with zero
        // or one entries shows the error toast whatever the request code.
        if (grantResults.length > 1) {
            // Code 111 starts DownloadVideoTask when the first permission is granted and shows a
            // toast when it is denied.
            if (requestCode == 111) {    //Download request
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    new DownloadVideoTask().execute(videoUrl);

                } else {
                    try {
                        // Shown inside a try so that a BadTokenException, thrown when the window
                        // is no longer valid, is swallowed rather than crashing the activity.
                        Toast toast = Toast.makeText(this, "Permission denied", Toast.LENGTH_LONG);
                        toast.show();

                    } catch (WindowManager.BadTokenException e) {
                        //do nothing
                    }
                }
            } else {
                // Both 222 and 333, once granted, start the same share task. The task then sends
                // to whatever package is in sharePackage.
                if ((requestCode == 222 || requestCode == 333) && grantResults[0] == PackageManager.PERMISSION_GRANTED) //Share requests
                {
                    // The task uses the videoUrl left by the last bottom-sheet click, and
                    // ShareVideoTask skips the download when the file already exists.
                    new ShareVideoTask().execute(videoUrl);

                }
            }

        } else {
            String toastMessage = "unexpected error";
            Toast error = Toast.makeText(this, toastMessage, Toast.LENGTH_LONG);
            error.show();
        }
    }

    public boolean isDownloaded() {

        // Existence is the whole test; both tasks delete a partial file on failure, so a file that
        // is present is taken as complete.
        String path = Environment.getExternalStorageDirectory().getAbsolutePath();
        File directory = new File(path + "/" + folderName + "/" + fileName);

        if (directory.exists()) {
            return true;
        }
        return false;

    }


    @Override
    public void onClick(View view) {
    }


    /**
     * Downloads videoUrl to folderName/fileName behind the percentage dialog; doInBackground
     * always returns null, so success is judged afterwards from whether the file exists.
     */
    public class DownloadVideoTask extends AsyncTask<String, String, String> {

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Creates or reuses dialog 0 on the UI thread before the background work starts.
            showDialog(0);

        }

        @Override
        public String doInBackground(String... sUrl) {
            File file = null;
            try {
                URL url = new URL(sUrl[0]);
                // getContentLength returns -1 when the server sends no length; url.openStream
                // below opens a second connection for the body, so this one supplies only the
                // length.
                URLConnection connection = url.openConnection();
                connection.connect();
                // this will be useful so that you can show a typical 0-100% progress bar
                int fileLength = connection.getContentLength();

                // download the file
                InputStream input = new BufferedInputStream(url.openStream(), 8192);

                String path = Environment.getExternalStorageDirectory().getAbsolutePath();

                File directory = new File(path + "/" + folderName);
                try {
                    // mkdirs returns false rather than throwing when the folder already exists, so
                    // an existing folder is reused.
                    directory.mkdirs();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                file = new File(directory, fileName);
                OutputStream output = new FileOutputStream(file);
                byte data[] = new byte[1024];
                long total = 0;
                int count;
                while ((count = input.read(data)) != -1) {
                    // Percent is computed in whole numbers: after 512000 of 2048000 bytes,
                    // 512000*100/2048000 gives 25, and because total is a long the product does
                    // not overflow on large files.
                    total += count;
                    // publishing the progress....
                    publishProgress("" + (int) (total * 100 / fileLength));
                    output.write(data, 0, count);
                }

                output.flush();
                output.close();
                input.close();
            } catch (Exception e) {
                Log.e("Error: ", String.valueOf(e));
                // A failed download keeps no partial file, which would count as downloaded.
                if (file != null) file.delete();
            }
            return null;
        }

        @Override
        public void onProgressUpdate(String... progress) {
            // Runs on the UI thread and parses back to an int the string published from
            // doInBackground.
            progressDialog.setProgress(Integer.parseInt(progress[0]));
        }

        @Override
        public void onPostExecute(String result) {
            dismissDialog(0);
            // A failed download deleted its partial file, so a missing file here means failure.
            if (!isDownloaded()) {
                Toast.makeText(WatchVideos_F.this, "Download failed", Toast.LENGTH_LONG).show();
                return;
            }

            // The message names the folder, not the file inside it.
            Toast toast = Toast.makeText(WatchVideos_F.this, getString(R.string.download_success_message) + " " + Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + folderName, Toast.LENGTH_LONG);
            toast.show();
        }
    }

    public class ShareVideoTask extends AsyncTask<String, String, String> {


        @Override
        public void onPreExecute() {
            super.onPreExecute();
            showDialog(0);

        }

        @Override
        public String doInBackground(String... sUrl) {

            // An existing file is shared straight away without downloading again; otherwise it is
            // fetched the same way DownloadVideoTask does it.
            if (!isDownloaded()) {
                System.out.println("RODEBUG video not downloaded");

                System.out.println("RODEBUG url " + sUrl[0]);
                File file = null;
                try {
                    URL url = new URL(sUrl[0]);
                    System.out.println("RODEBUG video url " + url.toString());
                    URLConnection connection = url.openConnection();
                    connection.connect();
                    // this will be useful so that you can show a typical 0-100% progress bar
                    int fileLength = connection.getContentLength();
                    System.out.println("RODEBUG file length " + fileLength);


                    // download the file
                    InputStream input = new BufferedInputStream(url.openStream(), 8192);


                    String path = Environment.getExternalStorageDirectory().getAbsolutePath();
                    File directory = new File(path + "/" + folderName);
                    try {
                        directory.mkdirs();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Same path as DownloadVideoTask and isDownloaded, so a file written by either
                    // task is found by the other.
                    file = new File(directory, fileName);
                    OutputStream output = new FileOutputStream(file);

                    byte data[] = new byte[1024];
                    long total = 0;
                    int count;
                    // Each chunk publishes a whole percent of fileLength before it is written,
                    // exactly as in DownloadVideoTask.
                    while ((count = input.read(data)) != -1) {
                        total += count;
                        // publishing the progress....
                        publishProgress("" + (int) (total * 100 / fileLength));
                        output.write(data, 0, count);
                    }

                    output.flush();
                    output.close();
                    input.close();


                } catch (Exception e) {
                    e.printStackTrace();
                    // A failed download keeps no partial file, which would be shared as if whole.
                    if (file != null) file.delete();
                }
            }

            return null;
        }

        @Override
        public void onProgressUpdate(String... progress) {

            progressDialog.setProgress(Integer.parseInt(progress[0]));
        }

        @SuppressLint("WrongConstant")
        @Override
        public void onPostExecute(String result) {
            // Dismisses only while the dialog is showing; the download task dismisses without
            // checking.
            if (progressDialog != null && progressDialog.isShowing()) {
                dismissDialog(0);
            }
            // Sharing stops here with a toast if no file ended up at the path.
            if (!isDownloaded()) {
                Toast.makeText(WatchVideos_F.this, "Download failed", Toast.LENGTH_LONG).show();
                return;
            }

            Intent intent = null;

            String path = Environment.getExternalStorageDirectory().getAbsolutePath();
            File newFile = new File(path + "/" + folderName + "/" + fileName);

            // sharing implementation
            Uri videoURI = FileProvider.getUriForFile(WatchVideos_F.this, "com.melrarix.funnyvideos.provider", newFile);
            // getUriForFile throws unless the authority matches a FileProvider declared by the app
            // and the file lies under a path that provider exposes.
            intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            // Restricts the send to the one app named in sharePackage.
            intent.setPackage(sharePackage);
            String msg = getString(R.string.share_msg);
            intent.putExtra(Intent.EXTRA_TEXT, shareText + " " + msg);
            intent.putExtra(Intent.EXTRA_STREAM, videoURI);
            intent.setType("video/mp4");
            // Lets the receiving app read the content URI without needing storage permission of
            // its own.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            try {
                // If that package has no activity for this intent, the ActivityNotFoundException
                // is caught and nothing further happens.
                startActivity(intent);
            } catch (ActivityNotFoundException ex) {
            }
        }
    }

}
