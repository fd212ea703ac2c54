/*
 * Robolectric tests for WatchVideos_F, the paged video screen: playback on page change, likes, the
 * share sheet's actions, failed downloads, row rebinding and permission answers. Before each test,
 * open() starts the local server, lets MainActivity load the feed and reuses its WatchVideos_F
 * intent with position 2. The feed is sorted by id descending (105 down to 101), so position 2 is
 * vid103. row() reads views from the page on screen, and sheet() sets storage permissions, opens
 * the share sheet and returns one of its views for the test to click.
 */
package com.melrarix.funnyvideos;

import android.Manifest;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import app.feed.TestSupport;
import app.feed.VideoListAdapter;
import app.feed.config.AppConfig;

import com.google.android.exoplayer2.ui.PlayerView;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WatchVideosTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Where the video at position 2 (vid103) is saved: a folder named after app_name in external
     * storage.
     */
    private final File file = new File(Environment.getExternalStorageDirectory(), app.getString(R.string.app_name) + "/vid103.mp4");
    private WatchVideos_F w;

    @Before
    public void open() {
        TestSupport.startServer();
        // The field is static, so a list left by another test would end the wait below at once;
        // clearing it makes the wait cover this load.
        AppConfig.videoList = null;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(TestSupport.idleUntil(() -> AppConfig.videoList != null));
        // The intent MainActivity started for WatchVideos_F carries caller "category"; reusing it
        // keeps its extras, and position 2 selects the third video.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals("category", intent.getStringExtra("caller"));
        w = Robolectric.buildActivity(WatchVideos_F.class, intent.putExtra("position", 2)).setup().get();
        // The screen is ready once it has settled on page 2.
        assertTrue(TestSupport.idleUntil(() -> w.currentPosition == 2));
    }

    private View row(int id) {
        // The current page's view comes from the layout manager, which gives null if that page is
        // not laid out.
        return w.layoutManager.findViewByPosition(w.currentPosition).findViewById(id);
    }

    private View sheet(int id, boolean granted) {
        String[] p = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // Both storage permissions are granted or denied before the tap, so the sheet's actions
        // see that state.
        if (granted) shadowOf(app).grantPermissions(p); else shadowOf(app).denyPermissions(p);
        row(R.id.shared_layout).performClick();
        // The share sheet is the latest dialog; the view is only looked up, not clicked.
        return ShadowDialog.getLatestDialog().findViewById(id);
    }

    /** A page change plays that video with the spinner until ready and keeps it as last watched. */
    @Test
    public void pageChangePlaysVideo() {
        View bar = w.findViewById(R.id.p_bar);
        for (int pos : new int[]{2, 4}) {
            if (pos == 4) {
                // Scrolls two pages down to reach position 4. The loop runs one task at a time, at
                // most 99, only until the spinner shows, because a full idle could let the player
                // become ready and hide it first.
                w.recyclerView.scrollBy(0, 2 * w.recyclerView.getHeight());
                for (int i = 0; i < 99 && bar.getVisibility() != View.VISIBLE; i++) shadowOf(Looper.getMainLooper()).runOneTask();
                assertEquals(View.VISIBLE, bar.getVisibility());
            }
            // Position 2 is already showing, so for it only this wait for the spinner to be gone
            // is needed.
            assertTrue(TestSupport.idleUntil(() -> w.currentPosition == pos && bar.getVisibility() == View.GONE));
            assertSame(w.player, ((PlayerView) row(R.id.playerview)).getPlayer());
            // Ids fall by one per position: 105 - 2 = 103 and 105 - 4 = 101.
            String vid = "vid" + (105 - pos);
            assertEquals("http://media.example/" + vid + ".mp4", w.videos.get(pos).videoUrl);
            // The last watched id is kept in preferences named "localPrefs" plus the current
            // language.
            assertEquals(vid, app.getSharedPreferences("localPrefs" + AppConfig.getLanguage(), Context.MODE_PRIVATE)
                    .getString("lastvideowatched", null));
            // The trailing "&" keeps an id that only starts with vid103 from matching.
            assertTrue(shadowOf(w.statsWebView).getLastLoadedUrl().contains("v=" + vid + "&"));
        }
    }

    /** Like sends thumbup to the server, raises the shown count, turns the button off and opens the sheet. */
    @Test
    public void likeReachesServer() throws Exception {
        // Likes are counted on the server and kept across tests, so the check below is for an
        // increase over this starting value.
        int before = TestSupport.serverLikes("103");
        String shown = ((TextView) row(R.id.like_txt)).getText().toString();
        row(R.id.like_layout).performClick();
        // The shown count rises at once, before the server answers.
        assertEquals(String.valueOf(Integer.parseInt(shown) + 1), ((TextView) row(R.id.like_txt)).getText().toString());
        assertFalse(row(R.id.like_layout).isEnabled());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // An exception while the request is still in flight counts as not yet.
        assertTrue(TestSupport.idleUntil(() -> { try { return TestSupport.serverLikes("103") > before; } catch (Exception e) { return false; } }));
    }

    /** WhatsApp downloads the video and sends it to com.whatsapp as a FileProvider content URI. */
    @Test
    public void whatsAppSharesFile() {
        sheet(R.id.share_whatsapp_layout, true).performClick();
        // Peeking leaves the intent queued for the next line, and the wait covers both the
        // download and the send.
        assertTrue(TestSupport.idleUntil(() -> shadowOf(w).peekNextStartedActivity() != null));
        Intent sent = shadowOf(w).getNextStartedActivity();
        // The whole served file, 512 bytes, must be on disk.
        assertEquals(512, file.length());
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.whatsapp", sent.getPackage());
        assertEquals("video/mp4", sent.getType());
        Uri uri = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        // The file goes out through the FileProvider authority, the app id plus ".provider", never
        // as a file: URI.
        assertEquals("com.melrarix.funnyvideos.provider", uri.getAuthority());
        assertTrue(uri.getPath().endsWith("/vid103.mp4"));
    }

    /** Copy link and Facebook share the video's own link. */
    @Test
    public void linkSharesCarryVideo() {
        // Both shares carry the video's file name and the language; the Facebook share adds
        // "&f=fbsharer" to the same link.
        String link = "https://clips.example/?v=vid103.mp4&lg=" + AppConfig.getLanguage();
        sheet(R.id.share_other_layout, true).performClick();
        ClipboardManager clipboard = (ClipboardManager) w.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(link, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(w.getString(R.string.copied), ShadowToast.getTextOfLatestToast());
        sheet(R.id.share_facebook_layout, true).performClick();
        Intent sent = shadowOf(w).getNextStartedActivity();
        assertEquals("com.facebook.katana", sent.getPackage());
        assertEquals(link + "&f=fbsharer", sent.getStringExtra(Intent.EXTRA_TEXT));
    }

    /** Download saves the file under the app's folder and toasts the success message. */
    @Test
    public void downloadSavesFile() {
        sheet(R.id.share_download_layout, true).performClick();
        // The toast may carry more text after the success message, so only its start is compared.
        assertTrue(TestSupport.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null
                && ShadowToast.getTextOfLatestToast().startsWith(w.getString(R.string.download_success_message))));
        assertEquals(512, file.length());
    }

    /** A video that the server cannot serve: download and WhatsApp toast the failure, and no file is kept or sent. */
    @Test
    public void failedDownloadSavesAndSendsNothing() {
        // Points position 2 at a file the server does not have, so the request gets a 404.
        w.videos.get(2).videoUrl = "http://media.example/missing.mp4";
        sheet(R.id.share_download_layout, true).performClick();
        // Counting toasts keeps the two failures apart: exactly one for each action.
        assertTrue(TestSupport.idleUntil(() -> ShadowToast.shownToastCount() == 1));
        assertEquals("Download failed", ShadowToast.getTextOfLatestToast());
        sheet(R.id.share_whatsapp_layout, true).performClick();
        assertTrue(TestSupport.idleUntil(() -> ShadowToast.shownToastCount() == 2));
        assertEquals("Download failed", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(w).getNextStartedActivity());
        // A failed download leaves no file behind and starts no send.
        assertFalse(file.exists());
    }

    /** A row bound again for a video that is not a favorite shows it off and takes a like again. */
    @Test
    public void reboundRowShowsItsOwnState() {
        // Turns favorite on and likes, so the holder is in its "on" state before it is rebound.
        row(R.id.fav_layout).performClick();
        row(R.id.like_layout).performClick();
        VideoListAdapter.VideoViewHolder holder = (VideoListAdapter.VideoViewHolder) w.recyclerView.findViewHolderForAdapterPosition(2);
        assertEquals(R.drawable.fav_on, shadowOf(holder.favImage.getDrawable()).getCreatedFromResId());
        assertFalse(holder.likeLayout.isEnabled());
        // Rebinds the same holder to position 3 (vid102), which is neither a favorite nor liked,
        // so both views must be reset.
        w.adapter.onBindViewHolder(holder, 3);
        assertEquals(R.drawable.fav_off, shadowOf(holder.favImage.getDrawable()).getCreatedFromResId());
        assertTrue(holder.likeLayout.isEnabled());
    }

    /** Without storage permission download asks with 111; a denial and a short answer toast. */
    @Test
    public void permissionAnswers() {
        sheet(R.id.share_download_layout, false).performClick();
        // 111 is the request code for storage permission.
        assertEquals(111, shadowOf(w).getLastRequestedPermission().requestCode);
        // Two results of -1 (PERMISSION_DENIED) for code 111 give the denied toast.
        w.onRequestPermissionsResult(111, new String[2], new int[]{-1, -1});
        assertEquals("Permission denied", ShadowToast.getTextOfLatestToast());
        // Code 222 is not one the screen asked for, so even a grant (0) gives the generic error
        // toast.
        w.onRequestPermissionsResult(222, new String[1], new int[]{0});
        assertEquals("unexpected error", ShadowToast.getTextOfLatestToast());
    }
}
