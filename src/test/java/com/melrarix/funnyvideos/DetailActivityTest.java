package com.melrarix.funnyvideos;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import app.feed.TestSupport;
import app.feed.config.AppConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class DetailActivityTest {

    private DetailActivity activity;

    @Before
    public void start() {
        TestSupport.startServer();
        AppConfig.selectedId = "103";
        activity = Robolectric.buildActivity(DetailActivity.class).setup().get();
        assertTrue(TestSupport.idleUntil(() -> activity.currentVideo != null && activity.menu != null));
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private int icon() {
        return shadowOf(activity.menu.findItem(R.id.menu_fav).getIcon()).getCreatedFromResId();
    }

    private void click(int id) {
        activity.onOptionsItemSelected(activity.menu.findItem(id));
    }

    /** The detail shows the server's title and views for the selected id, with the buttons card. */
    @Test
    public void showsSelectedVideo() {
        assertEquals("Baby laughs at paper", text(R.id.text_title));
        assertEquals(activity.getString(R.string.views) + " 300", text(R.id.txt_view));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.cardviewbuttons).getVisibility());
    }

    /** Thumb up raises the count on screen and on the server and turns both buttons off. */
    @Test
    public void thumbUpRaisesCount() throws Exception {
        int before = TestSupport.serverLikes("103");
        assertEquals(String.valueOf(before), text(R.id.likes));
        activity.findViewById(R.id.thumbupbutton).performClick();
        assertEquals(String.valueOf(before + 1), text(R.id.likes));
        assertFalse(activity.findViewById(R.id.thumbupbutton).isEnabled());
        assertFalse(activity.findViewById(R.id.thumbdownbutton).isEnabled());
        assertTrue(TestSupport.idleUntil(() -> {
            try {
                return TestSupport.serverLikes("103") == before + 1;
            } catch (Exception e) {
                return false;
            }
        }));
    }

    /** The favorite item adds the video to the Favorite table, then removes it, switching its icon. */
    @Test
    public void favoriteTogglesRow() {
        assertEquals(R.drawable.fav, icon());
        click(R.id.menu_fav);
        assertEquals("Baby laughs at paper", activity.favoriteStore.findByVideoId("103").get(0).title);
        assertEquals(R.drawable.fav_hover, icon());
        click(R.id.menu_fav);
        assertTrue(activity.favoriteStore.findByVideoId("103").isEmpty());
        assertEquals(R.drawable.fav, icon());
    }

    /** An id the server does not know shows "No data found from web!!!" and no video. */
    @Test
    public void unknownIdShowsNoData() {
        AppConfig.selectedId = "999";
        DetailActivity unknown = Robolectric.buildActivity(DetailActivity.class).setup().get();
        assertTrue(TestSupport.idleUntil(() -> "No data found from web!!!".equals(ShadowToast.getTextOfLatestToast())));
        assertNull(unknown.currentVideo);
    }

    /** A download that the server cannot serve toasts the failure and does not mark the video downloaded. */
    @Test
    public void failedDownloadIsNotMarked() {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.videoUrl = "http://cdn.example/missing.mp4";
        click(R.id.menu_down);
        assertTrue(TestSupport.idleUntil(() -> "Download failed".equals(ShadowToast.getTextOfLatestToast())));
        assertNull(activity.menu.findItem(R.id.menu_down).getIcon());
        assertFalse(activity.isVideoDownloaded());
    }

    /** Full screen starts FullScreenActivity with the video's url. */
    @Test
    public void fullScreenStartsPlayer() {
        click(R.id.menu_full);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(FullScreenActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("http://cdn.example/vid103.mp4", next.getStringExtra("url"));
    }

    /** FullScreenActivity throws without a url; with one it plays and finishes at the end. */
    @Test
    public void fullScreenPlaysUrl() {
        assertThrows(IllegalArgumentException.class, () -> Robolectric.buildActivity(FullScreenActivity.class).setup());
        Intent intent = new Intent(activity, FullScreenActivity.class).putExtra("url", "http://cdn.example/vid103.mp4");
        FullScreenActivity full = Robolectric.buildActivity(FullScreenActivity.class, intent).setup().get();
        ShadowVideoView video = shadowOf((VideoView) full.findViewById(R.id.videoView));
        assertEquals("http://cdn.example/vid103.mp4", video.getVideoURIString());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        video.getOnCompletionListener().onCompletion(null);
        assertTrue(full.isFinishing());
    }
}
