/*
 * Plays the video whose address arrives as the "url" intent extra, full screen with playback
 * controls, and closes the screen when playback ends. onCreate starts playback and registers this
 * activity as the completion listener, which is how onCompletion's finish() gets triggered.
 */
package com.melrarix.funnyvideos;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

public class FullScreenActivity extends Activity implements MediaPlayer.OnCompletionListener {


    @Override
    public void onCompletion(MediaPlayer mp) {
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.full_screen_activity);

        VideoView myVideoView = (VideoView) findViewById(R.id.videoView);
        String videoURL = null;
        if (getIntent().getExtras() != null) {
            videoURL = getIntent().getExtras().getString("url");
            if (videoURL != null) {
                myVideoView.setMediaController(new MediaController(FullScreenActivity.this));
                myVideoView.setOnCompletionListener(this);
                myVideoView.setVideoURI(Uri.parse(videoURL));
                myVideoView.start();
            }
        }
        // videoURL is still null both when the intent carries no extras and when the extras hold
        // no "url" string, so either case fails here, after the layout is already set.
        if (videoURL == null)
            throw new IllegalArgumentException("Must set url extra paremeter in intent.");
    }
}
