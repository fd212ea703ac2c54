/*
 * Robolectric tests that drive MainActivity through launch, back-key handling, the bottom bar and
 * the drawer, checking dialogs, fragments, toolbar title and started intents. start() boots the
 * local server via TestSupport, launches the app from its launcher intent and waits for the home
 * feed. The helpers click() and back() then settle the main looper and the drawer through idle(),
 * so each assertion sees finished transitions.
 */
package com.melrarix.funnyvideos;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;

import androidx.core.view.GravityCompat;
import androidx.fragment.app.Fragment;

import app.feed.FavoriteFragment;
import app.feed.TestSupport;
import app.feed.VideoListFragment;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Set only by start(); destroyBeforeAdAnswerDismissesDialog builds its own controller and
     * leaves this null.
     */
    private MainActivity main;

    /**
     * Checks that the launcher intent resolves to MainActivity, then builds it with setup()
     * (create, start, resume, visible).
     */
    private void start() {
        TestSupport.startServer();
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        // Waits until the home fragment has an adapter, that is, until the first feed page has
        // arrived; home() and assertHome() depend on this.
        assertTrue(TestSupport.idleUntil(() -> home().adapter != null));
        // Launch also starts WatchVideos_F once, and getNextStartedActivity removes that intent,
        // so later checks only see the intents each test triggers.
        assertEquals(WatchVideos_F.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    private VideoListFragment home() {
        // The cast throws if another fragment type holds the "category" tag, and a missing
        // fragment gives null.
        return (VideoListFragment) main.getSupportFragmentManager().findFragmentByTag("category");
    }

    private void idle() {
        // Runs tasks due within one second, then computeScroll advances the drawer's settling, and
        // the last idle runs whatever that step posted.
        shadowOf(main.getMainLooper()).idleFor(Duration.ofSeconds(1));
        main.drawerLayout.computeScroll();
        shadowOf(main.getMainLooper()).idle();
    }

    private void click(View v) {
        v.performClick();
        idle();
    }

    private void back() {
        // Calls onKeyDown directly with only a key-down event, so the activity's own back handling
        // is what gets tested.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
    }

    private void assertHome() {
        assertTrue(home().isVisible());
        assertEquals("Funny Videos", main.toolbar.getTitle().toString());
    }

    /** Start: MyApplication, home list with its title, ads dialog gone, first feed page newest first. */
    @Test
    public void startShowsHomeFeed() {
        start();
        assertTrue(main.getApplication() instanceof MyApplication);
        assertHome();
        // The ads progress dialog is the latest dialog created, and it must already be dismissed
        // once the ad request has answered.
        assertSame(main.progressDialog, ShadowDialog.getLatestDialog());
        assertFalse(main.progressDialog.isShowing());
        String ids = "";
        // Joins ids in adapter order; the server sorts the feed by id descending, so "105 104 103
        // 102 101 " means newest first.
        for (int i = 0; i < home().adapter.getCount(); i++) ids += home().adapter.getItem(i).id + " ";
        assertEquals("105 104 103 102 101 ", ids);
        assertEquals("Goat on a trampoline", home().adapter.getItem(0).title);
    }

    /** Destroyed before the ad answers, the screen takes its "Loading Ads" dialog down with it. */
    @Test
    public void destroyBeforeAdAnswerDismissesDialog() {
        // Built step by step and destroyed straight after resume, so the ad answer has not been
        // handled and the dialog is still showing.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create().start().resume();
        assertTrue(controller.get().progressDialog.isShowing());
        controller.pause().stop().destroy();
        assertFalse(controller.get().progressDialog.isShowing());
    }

    /** Back on home: rate prompt, rating stores "reviewed" and opens the store; then the exit question finishes. */
    @Test
    public void backRatesThenAsksToExit() {
        start();
        // With "reviewed" unset, the first back on home shows the rate prompt rather than the exit
        // question.
        back();
        AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Rate this app", shadowOf(rate).getTitle().toString());
        click(rate.getButton(AlertDialog.BUTTON_POSITIVE));
        assertTrue(PreferenceManager.getDefaultSharedPreferences(main).getBoolean("reviewed", false));
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.melrarix.funnyvideos", store.getDataString());
        // Rating opens the store without finishing; once "reviewed" is stored, the next back asks
        // to exit.
        assertFalse(main.isFinishing());
        back();
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Do you want to exit?", shadowOf(exit).getMessage().toString());
        click(exit.getButton(AlertDialog.BUTTON_POSITIVE));
        assertTrue(main.isFinishing());
    }

    /** Favorites from the bottom bar and the drawer (entry highlighted, title switched); back returns home, whose rate prompt's "no" exits. */
    @Test
    public void favoritesThenBackReturnsHome() {
        start();
        // Selecting the item by id runs the same listener a tap would.
        main.bottomNavigation.setSelectedItemId(R.id.menu_favorite);
        idle();
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("Favorites").isVisible());
        // Back from Favorites returns to home without a prompt.
        back();
        assertHome();
        click(main.favTextView);
        Fragment fav = main.getSupportFragmentManager().findFragmentByTag("Favorites");
        assertTrue(fav instanceof FavoriteFragment && fav.isVisible());
        assertEquals("Favorites", main.toolbar.getTitle().toString());
        // The chosen drawer entry gets a background on its layout, and home's is cleared.
        assertNotNull(main.favLayout.getBackground());
        assertNull(main.homeLayout.getBackground());
        back();
        assertHome();
        back();
        // Even "no" on the rate prompt finishes the activity.
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE));
        assertTrue(main.isFinishing());
    }

    /** Without a store app the drawer's rate opens the web store page of AppConfig.appPackage. */
    @Test
    public void drawerRateFallsBackToWeb() {
        start();
        // With checkActivities on, startActivity throws when no activity resolves, so the market:
        // intent fails and only the registered http page can open.
        shadowOf(main.getApplication()).checkActivities(true);
        // The id in this URL is the value of AppConfig.appPackage, not this app's package name.
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.example.clips"));
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(web, new ResolveInfo());
        click(main.rateTextView);
        assertEquals(web.getData(), shadowOf(main).getNextStartedActivity().getData());
        assertFalse(main.drawerLayout.isDrawerOpen(GravityCompat.START));
    }

    /** The toolbar's home opens the drawer; its share sends the store link and closes it. */
    @Test
    public void drawerShareSendsStoreLink() {
        start();
        // The toolbar home item opens the drawer; idle lets the opening finish.
        main.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        idle();
        assertTrue(main.drawerLayout.isDrawerOpen(GravityCompat.START));
        click(main.shareTextView);
        Intent share = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // Only the store link is checked, so the wording around it can change.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("play.google.com/store/apps/details?id=com.melrarix.funnyvideos"));
        assertFalse(main.drawerLayout.isDrawerOpen(GravityCompat.START));
    }
}
