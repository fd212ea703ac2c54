/*
 * Robolectric tests of the favorites screen hosted in MainActivity, with the web API started
 * before each test. setUp waits for MainActivity to fill AppConfig.videoList and keeps the
 * activity intent it then started; the player tests reuse that intent with a position extra to
 * open WatchVideos_F. Rows reach the Favorite table either directly through add or through the
 * player's favorite button, and show commits a fresh FavoriteFragment. Tests read the fragment's
 * list through titles, and they cycle MainActivity through pause and resume before reading it
 * again after the table changed.
 */
package app.feed;

import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.widget.SearchView;

import app.feed.config.AppConfig;
import app.feed.db.FavoritesDbHelper;
import app.feed.model.VideoItem;

import com.melrarix.funnyvideos.MainActivity;
import com.melrarix.funnyvideos.R;
import com.melrarix.funnyvideos.WatchVideos_F;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FavoriteFragmentTest {
    ActivityController<MainActivity> controller;
    MainActivity main;
    Intent feedOpen;

    @Before
    public void setUp() {
        TestSupport.startServer();
        // Clearing the list first makes the wait below pass only once this activity's feed load
        // has set it, not on a value left by an earlier test.
        AppConfig.videoList = null;
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        assertTrue(TestSupport.idleUntil(() -> AppConfig.videoList != null));
        feedOpen = shadowOf(main).getNextStartedActivity();
    }

    private FavoriteFragment show() {
        FavoriteFragment f = new FavoriteFragment();
        // Idling the main looper runs the pending commit, so listView and emptyView are set before
        // the test reads them.
        main.commitFragment(f, main.getString(R.string.menu_favorite), main.fm);
        ShadowLooper.idleMainLooper();
        return f;
    }

    private void add(String id, String title) {
        ContentValues v = new ContentValues();
        v.put("vid", id);
        v.put("videoname", title);
        v.put("videourl", "http://media.example/vid" + id + ".mp4");
        v.put("filename", "vid" + id + ".mp4");
        // A new helper opens the same favorites.db file, so the fragment reads these rows when it
        // loads.
        new FavoritesDbHelper(main).getWritableDatabase().insert("Favorite", null, v);
    }

    private String titles(FavoriteFragment f) {
        StringBuilder s = new StringBuilder();
        // The count comes from the list view's adapter and the titles from f.adapter, each
        // followed by a semicolon, so two rows give "A;B;" and none give an empty string.
        for (int i = 0; i < f.listView.getAdapter().getCount(); i++) s.append(f.adapter.getItem(i).title).append(';');
        return s.toString();
    }

    /** No favorites: the placeholder shows over an empty list; leaving the screen closes the database. */
    @Test
    public void emptyShowsPlaceholder() {
        FavoriteFragment f = show();
        assertEquals(0, f.listView.getAdapter().getCount());
        assertEquals(View.VISIBLE, f.emptyView.getVisibility());
        assertEquals(main.getString(R.string.no_favorites), f.emptyView.getText().toString());
        // Tapping home leaves the favorites screen, after which the shared holder must report
        // closed and its database must no longer be open.
        main.onClick(main.homeTextView);
        ShadowLooper.idleMainLooper();
        assertTrue(FavoritesDbHelper.DbHolder.INSTANCE.closed);
        assertFalse(FavoritesDbHelper.DbHolder.INSTANCE.database.isOpen());
    }

    /** The player row's favorite button adds the video, shown when favorites show again; a second tap removes it. */
    @Test
    public void playerRowTogglesFavorite() {
        FavoriteFragment f = show();
        // Position 1 of the feed is the video titled Parrot sings along, id 104 in the next test.
        WatchVideos_F w = Robolectric.buildActivity(WatchVideos_F.class, feedOpen.putExtra("position", 1)).setup().get();
        assertTrue(TestSupport.idleUntil(() -> w.currentPosition == 1));
        View fav = w.layoutManager.findViewByPosition(1).findViewById(R.id.fav_layout);
        fav.performClick();
        assertEquals(main.getString(R.string.add_favorite_msg), ShadowToast.getTextOfLatestToast());
        // Pausing and resuming MainActivity lets the fragment reread the table, so the added row
        // shows.
        controller.pause().resume();
        assertEquals("Parrot sings along;", titles(f));
        assertEquals(View.INVISIBLE, f.emptyView.getVisibility());
        fav.performClick();
        assertEquals(main.getString(R.string.remove_favorite_msg), ShadowToast.getTextOfLatestToast());
        controller.pause().resume();
        assertEquals("", titles(f));
        assertEquals(View.VISIBLE, f.emptyView.getVisibility());
    }

    /** A favorite added in the player keeps its thumbnail; opened from favorites it likes and shares as from the feed. */
    @Test
    public void playerFavoriteOpensWithItsValues() throws Exception {
        FavoriteFragment f = show();
        WatchVideos_F w = Robolectric.buildActivity(WatchVideos_F.class, feedOpen.putExtra("position", 1)).setup().get();
        assertTrue(TestSupport.idleUntil(() -> w.currentPosition == 1));
        w.layoutManager.findViewByPosition(1).findViewById(R.id.fav_layout).performClick();
        controller.pause().resume();
        assertEquals("http://media.example/vid104.png", f.adapter.getItem(0).imageUrl);
        shadowOf(f.listView).performItemClick(0);
        WatchVideos_F fav = Robolectric.buildActivity(WatchVideos_F.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertTrue(TestSupport.idleUntil(() -> shadowOf(fav.statsWebView).getLastLoadedUrl() != null));
        assertTrue(shadowOf(fav.statsWebView).getLastLoadedUrl().contains("v=vid104&"));
        int before = TestSupport.serverLikes("104");
        View row = fav.layoutManager.findViewByPosition(0);
        row.findViewById(R.id.like_layout).performClick();
        // The like is sent in the background, so the server count is polled; a failed fetch counts
        // as not yet.
        assertTrue(TestSupport.idleUntil(() -> { try { return TestSupport.serverLikes("104") == before + 1; } catch (Exception e) { return false; } }));
        row.findViewById(R.id.shared_layout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.share_other_layout).performClick();
        ClipboardManager clipboard = (ClipboardManager) fav.getSystemService(Context.CLIPBOARD_SERVICE);
        // Sharing to other apps copies a link built from the file name and the current language.
        assertEquals("https://clips.example/?v=vid104.mp4&lg=" + AppConfig.getLanguage(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("vid104.mp4", fav.fileName);
    }

    /** A tap opens the player from favorites with only the tapped video. */
    @Test
    public void tapOpensPlayerWithThatVideo() {
        add("101", "Cat meets cucumber");
        add("105", "Goat on a trampoline");
        FavoriteFragment f = show();
        // Row 1 is the second inserted favorite, id 105; the test relies on rows coming back in
        // insertion order.
        shadowOf(f.listView).performItemClick(1);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(WatchVideos_F.class.getName(), next.getComponent().getClassName());
        assertEquals("favorites", next.getStringExtra("caller"));
        // The shared list is replaced by the single tapped favorite rather than by all of them.
        assertEquals(1, AppConfig.videoList.size());
        VideoItem v = AppConfig.videoList.get(0);
        assertEquals("105", v.id);
        assertEquals("Goat on a trampoline", v.title);
        assertEquals("http://media.example/vid105.mp4", v.videoUrl);
    }

    /** The search box narrows the list by title as the text changes. */
    @Test
    public void searchNarrowsByTitle() {
        add("101", "Cat meets cucumber");
        add("105", "Goat on a trampoline");
        add("106", "Cat on a piano");
        FavoriteFragment f = show();
        SearchView search = (SearchView) main.toolbar.getMenu().findItem(R.id.search).getActionView();
        // Passing false sets the text without submitting, so the narrowing follows the text change
        // alone; matching ignores case, so "TRAMP" finds the trampoline.
        search.setQuery("cat", false);
        assertEquals("Cat meets cucumber;Cat on a piano;", titles(f));
        search.setQuery("TRAMP", false);
        assertEquals("Goat on a trampoline;", titles(f));
        // An empty query matches every title and restores all three rows.
        search.setQuery("", false);
        assertEquals(3, f.listView.getAdapter().getCount());
    }
}
