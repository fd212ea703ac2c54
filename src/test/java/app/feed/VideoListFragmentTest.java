/*
 * Robolectric tests of VideoListFragment hosted alone in a plain FragmentActivity, run against the
 * started web API with the language fixed to en. show builds a new activity on each call and
 * passes the list type as the list_type argument. When loading is expected, it waits until the
 * fragment has an adapter. started pops the next activity the host launched, or null. The tests
 * cover the list order and the values handed to the player, the stored newest id, paging, offline
 * behaviour and row taps.
 */
package app.feed;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import app.feed.config.AppConfig;
import app.feed.model.VideoItem;

import com.melrarix.funnyvideos.WatchVideos_F;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VideoListFragmentTest {
    FragmentActivity activity;

    @Before
    public void setUp() {
        TestSupport.startServer();
        // A fixed language makes getLanguage return en, so the preference file name is
        // localPrefsen.
        AppConfig.preferredLanguage = "en";
        AppConfig.videoList = null;
    }

    private VideoListFragment show(int listType, boolean load) {
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        VideoListFragment f = new VideoListFragment();
        Bundle args = new Bundle();
        args.putInt("list_type", listType);
        f.setArguments(args);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        // The adapter appears once the load answers, so the wait ends on a loaded list.
        if (load) assertTrue(TestSupport.idleUntil(() -> f.adapter != null));
        return f;
    }

    private Intent started() {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Job 2: list type 3 asks for likes order and hands the records, with their share values, to the player. */
    @Test
    public void likesListShowsServerRowsAndHandsThemToPlayer() {
        VideoListFragment f = show(3, true);
        // The order the server returns for the likes list.
        String[] ids = {"103", "105", "101", "102", "104"};
        assertEquals(ids.length, f.adapter.getCount());
        for (int i = 0; i < ids.length; i++) {
            VideoItem v = AppConfig.videoList.get(i);
            assertEquals(ids[i], f.adapter.getItem(i).id);
            assertEquals(ids[i], v.id);
            // Each record's video id is vid plus its id, its share text is its title and its share
            // title adds .mp4; for example, id 103 gives vid103 and vid103.mp4.
            assertEquals("vid" + ids[i], v.videoId);
            assertEquals(f.adapter.getItem(i).title, v.shareText);
            assertEquals("vid" + ids[i] + ".mp4", v.shareTitle);
        }
        assertEquals("Baby laughs at paper", AppConfig.videoList.get(0).shareText);
        assertEquals("1", AppConfig.videoList.get(0).enabled);
        assertEquals("0", AppConfig.videoList.get(3).enabled);
        shadowOf(f.listView).performItemClick(0);
        Intent next = started();
        assertEquals(WatchVideos_F.class.getName(), next.getComponent().getClassName());
        assertEquals(0, next.getIntExtra("position", -1));
    }

    /** Newest list keeps the highest id received, compared as a number, and never lowers it. */
    @Test
    public void newestIdIsKeptWhenHigher() {
        String prefs = "localPrefs" + AppConfig.getLanguage();
        show(1, true);
        // The first load stores 105, the highest id in the newest list.
        assertEquals("105", activity.getSharedPreferences(prefs, 0).getString("newestvideowatched", ""));
        // As text, "98" sorts after "105", so keeping 105 shows that the ids are compared as
        // numbers.
        activity.getSharedPreferences(prefs, 0).edit().putString("newestvideowatched", "98").commit();
        show(1, true);
        assertEquals("105", activity.getSharedPreferences(prefs, 0).getString("newestvideowatched", ""));
        // A stored 200 is above every received id, so it is left as it is.
        activity.getSharedPreferences(prefs, 0).edit().putString("newestvideowatched", "200").commit();
        show(1, true);
        assertEquals("200", activity.getSharedPreferences(prefs, 0).getString("newestvideowatched", ""));
    }

    /** After the last page the footer is gone and load more toasts "No More Data". */
    @Test
    public void lastPageEndsPaging() {
        VideoListFragment f = show(2, true);
        // Type 2 returns a single page, so the footer is hidden after the first load and a tap
        // keeps page at 1.
        assertEquals(View.GONE, f.loadMoreButton.getVisibility());
        f.loadMoreButton.performClick();
        assertEquals("No More Data", ShadowToast.getTextOfLatestToast());
        assertEquals(1, f.page);
    }

    /** Offline the list toasts and sends no request. */
    @Test
    public void offlineToastsAndAsksNothing() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network reads as offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        VideoListFragment f = show(1, false);
        assertEquals("No Network Connection!!!", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, f.listView.getVisibility());
        // No base URL and no adapter show that no request was made and no list was built.
        assertNull(f.baseUrl);
        assertNull(f.adapter);
        assertNull(started());
    }

    /** Loaded, a list opened after the start waits for a row tap, which opens the player at that row, caller "category" for newest, else "mostliked". */
    @Test
    public void rowTapOpensPlayerAtRow() {
        for (int type = 1; type <= 2; type++) {
            String caller = type == 1 ? "category" : "mostliked";
            VideoListFragment f = show(type, true);
            // Nothing starts until a row is tapped.
            assertNull(started());
            shadowOf(f.listView).performItemClick(3);
            Intent next = started();
            assertEquals(WatchVideos_F.class.getName(), next.getComponent().getClassName());
            assertEquals(3, next.getIntExtra("position", -1));
            assertEquals(caller, next.getStringExtra("caller"));
        }
    }
}
