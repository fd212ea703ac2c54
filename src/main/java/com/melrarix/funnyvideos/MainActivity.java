/*
 * Main screen. onCreate loads a footer banner, then requests an interstitial behind a spinner that
 * cannot be dismissed by the user. It also records the installer and preferred language in
 * AppConfig, broadcasts a launcher badge reset, wires the drawer, bottom navigation and drawer
 * text rows, and shows the video list. Every screen change goes through commitFragment, and every
 * VideoListFragment committed here is tagged "category". onKeyDown reads that tag to choose
 * between an exit prompt and returning home. The pause, resume and destroy callbacks each make one
 * call on adView.
 */
package com.melrarix.funnyvideos;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.feed.ExitClickListener;
import app.feed.FavoriteFragment;
import app.feed.RateClickListener;
import app.feed.VideoListFragment;
import app.feed.config.AppConfig;
import app.feed.config.NetworkChecker;
import app.support.helpers.StringHelper;

import b.c.b.b.a.e;
import b.c.b.b.a.f;
import b.c.b.b.a.i;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    public DrawerLayout drawerLayout;
    public NavigationView navigationView;
    public BottomNavigationView bottomNavigation;
    public Toolbar toolbar;
    public NetworkChecker networkChecker;

    /**
     * Support fragment manager, cached in onCreate and used by onKeyDown and onClick; the bottom
     * navigation listener fetches its own.
     */
    public FragmentManager fm;
    public TextView favTextView, rateTextView, shareTextView, homeTextView, titleTextView;
    public i interstitialAd;
    /**
     * Created and shown in onCreate, dismissed by the ad callbacks and again in onDestroy, so
     * onDestroy depends on onCreate having set it.
     */
    public ProgressDialog progressDialog;
    public f adView;
    public LinearLayout adContainer;

    public LinearLayout favLayout, homeLayout;

    /**
     * replace() leaves only one content fragment in R.id.fragment1, and nothing is added to the
     * back stack, so Back never pops a fragment; onKeyDown decides what Back does, based on the
     * tag passed here.
     */
    public void commitFragment(Fragment f, String tag, FragmentManager fm) {
        fm.beginTransaction().replace(R.id.fragment1, f, tag).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN).commit();
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        adContainer = (LinearLayout) findViewById(R.id.admobbanner_container);
        // The banner view is built in code, given its size and unit id from resources, and
        // attached to the container before its request is handed over.
        adView = new f(this);
        adView.setAdSize(e.f);
        adView.setAdUnitId(getString(R.string.banner_home_footer));
        adContainer.addView(adView);
        b.c.b.b.a.d adRequest = new b.c.b.b.a.d.a_2().a();
        adView.a(adRequest);


        // The user cannot cancel this dialog. It goes away when the ad listener's a(int) or d()
        // callback runs, or when this screen is destroyed.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading Ads.. Please Wait..");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.show();
        interstitialAd = new i(MainActivity.this);
        interstitialAd.a(getString(R.string.interstitial_full_screen));
        b.c.b.b.a.d adRequest1 = new b.c.b.b.a.d.a_2().a();
        interstitialAd.a(adRequest1);
        interstitialAd.a(new b.c.b.b.a.b_2() {
            @Override
            public void a(int i) {
                progressDialog.dismiss();
            }

            @Override
            public void a() {
            }

            @Override
            public void d() {
                progressDialog.dismiss();
                // Only when interstitialAd.a() returns true is b() called; either way the spinner
                // is already gone.
                if (interstitialAd.a())
                    interstitialAd.b();

            }
        });
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.app_name));
        setSupportActionBar(toolbar);


        // setStatusBarColor exists from API 21 on, hence the guard; the window must draw system
        // bar backgrounds for the color to show.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
        }


        // This value, not getPackageName(), is what the rate button's fallback web link uses.
        AppConfig.appPackage = "com.example.clips";
        final ArrayList<String> allowedInstallers = new ArrayList<String>(Arrays.asList(
                "com.android.vending", // Google Play Store
                "com.google.android.feedback")
        );

        // Null when no installer was recorded for this package; the value goes into AppConfig
        // as-is, null included.
        final String installerPackage = this.getPackageManager().getInstallerPackageName(this.getPackageName());
        System.out.println("RODEBUG installer " + installerPackage);

        AppConfig.installerPackage = installerPackage;
        if (installerPackage != null) {
            if (!allowedInstallers.contains(installerPackage)) {
            }
        }

        SharedPreferences settings;
        settings = getSharedPreferences("localPrefs", Context.MODE_PRIVATE);
        // Yields "" when the preference was never written.
        AppConfig.preferredLanguage = settings.getString("preferred_language", "");

        Context context = getApplicationContext();
        PackageManager packageManager = context.getPackageManager();
        Intent baseIntent = new Intent(Intent.ACTION_MAIN);
        baseIntent.addCategory(Intent.CATEGORY_LAUNCHER);

        String className = null;
        // Takes the first launcher activity whose package matches this app, ignoring case; if none
        // matches, className stays null and the badge broadcast below is skipped.
        for (ResolveInfo ri : packageManager.queryIntentActivities(baseIntent, 0)) {
            if (ri.activityInfo.applicationInfo.packageName
                    .equalsIgnoreCase(context.getPackageName())) {
                className = ri.activityInfo.name;
                break;
            }
        }

        if (className != null) {
            // Asks any receiver of BADGE_COUNT_UPDATE to set this app's icon badge to 0;
            // sendBroadcast returns nothing, so whether a launcher acts on it is never known here.
            Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
            intent.putExtra("badge_count", 0);
            intent.putExtra("badge_count_package_name", context.getPackageName());
            intent.putExtra("badge_count_class_name", className);
            context.sendBroadcast(intent);
        }


        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        navigationView = (NavigationView) findViewById(R.id.nav_view);
        bottomNavigation = (BottomNavigationView) findViewById(R.id.bottom_navigation);

        // Home commits a list_type 1 VideoListFragment tagged "category"; Favorites is tagged with
        // the menu_favorite string. An unknown item id leaves fragment null and commits nothing,
        // yet true is still returned, so the item shows as selected.
        bottomNavigation.setOnNavigationItemSelectedListener(
                new BottomNavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(MenuItem item) {
                        Fragment fragment = null;
                        Bundle bundle;
                        String title = "";
                        FragmentManager manager = getSupportFragmentManager();
                        switch (item.getItemId()) {
                            case R.id.menu_home:
                                fragment = new VideoListFragment();
                                bundle = new Bundle();
                                bundle.putInt("list_type", 1);
                                fragment.setArguments(bundle);
                                commitFragment(fragment, "category", manager);
                                title = getString(R.string.menu_home);
                                toolbar.setTitle(title);
                                break;
                            case R.id.menu_favorite:
                                fragment = new FavoriteFragment();
                                title = getString(R.string.menu_favorite);
                                toolbar.setTitle(title);
                                commitFragment(fragment, getString(R.string.menu_favorite), manager);
                                break;
                        }

                        return true;
                    }
                });

        networkChecker = new NetworkChecker(this);
        networkChecker.initWindow(this.getWindow());
        List<Fragment> fragmentList = new ArrayList<Fragment>();
        // Being offline only produces a toast; setup and the first list load carry on regardless.
        if (!NetworkChecker.isOnline(this)) {
            Toast toast = Toast.makeText(this, getString(R.string.network_msg),
                    Toast.LENGTH_LONG);
            toast.show();
        }

        ActionBarDrawerToggle actionBarDrawerToggle =
                new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close);


        // syncState must follow the listener hookup so the toolbar indicator matches the drawer's
        // current open or closed state.
        drawerLayout.setDrawerListener(actionBarDrawerToggle);
        actionBarDrawerToggle.syncState();


        fm = getSupportFragmentManager();

        favTextView = (TextView) findViewById(R.id.textView_fav);
        rateTextView = (TextView) findViewById(R.id.textView_rate);
        homeTextView = (TextView) findViewById(R.id.textView_home);
        shareTextView = (TextView) findViewById(R.id.textView_share);
        titleTextView = (TextView) findViewById(R.id.title_head);
        favLayout = (LinearLayout) findViewById(R.id.ll_fav);
        homeLayout = (LinearLayout) findViewById(R.id.ll_home);
        // These rows route to this activity's onClick, which dispatches on the view id.
        favTextView.setOnClickListener(this);
        rateTextView.setOnClickListener(this);
        shareTextView.setOnClickListener(this);
        homeTextView.setOnClickListener(this);
        // The font is loaded from the assets root, whereas MyApplication reads its copy from the
        // myfonts folder.
        titleTextView.setTypeface(Typeface.createFromAsset(getAssets(), "Roboto-Regular.ttf"), Typeface.NORMAL);

        // set default fragment when app started
        Fragment fragment = new VideoListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("list_type", 1);
        // "openedfrom" is only set on this first list, which distinguishes the launch from later
        // returns home.
        bundle.putString("openedfrom", "start");
        fragment.setArguments(bundle);
        commitFragment(fragment, "category", fm);
        // For a language of "en" this yields "TOPIC_ALL_EN"; the result is only printed.
        String topic = StringHelper.concatPair("TOPIC_ALL_", AppConfig.getLanguage().toUpperCase());
        System.out.println("RODEBUG SUBSCRIBING TO TOPIC: " + topic);
        SharedPreferences settings1;
        settings1 = getSharedPreferences("localPrefs", Context.MODE_PRIVATE);
        // firstrun defaults to true and nothing here stores false, so this branch runs on every
        // launch unless other code writes the flag.
        if (settings1.getBoolean("firstrun", true)) {
            System.out.println("RODEBUG IS FIRST RUN");
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's navigation button reports android.R.id.home; it opens the drawer
            // explicitly and consumes the event.
            case android.R.id.home:
                drawerLayout.openDrawer(GravityCompat.START);
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Takes the first fragment that is added, not hidden and attached to a window; with a
            // single replaced container this is normally the current screen.
            List<Fragment> fragments = getSupportFragmentManager().getFragments();
            Fragment fragment = null;
            if (fragments != null) {
                for (Fragment frag : fragments) {
                    // first fragment that is added, not hidden and shown on screen
                    if (frag != null && frag.isVisible()) {
                        fragment = frag;
                        break;
                    }
                }
            }
            String tag = fragment != null ? fragment.getTag() : null;

            // A visible fragment without a tag gets the platform's default Back handling.
            if (fragment != null && tag == null) {
                return super.onKeyDown(keyCode, event);
            }
            Fragment fragment1 = null;
            if (tag != null && tag.equals("category")) {
                // The "reviewed" flag lives in the default preferences, not in "localPrefs"; it
                // defaults to false, so the rate prompt appears until some other code stores true.
                boolean isRated = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("reviewed", false);
                if (!isRated) {
                    new AlertDialog.Builder(this)
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .setTitle(R.string.rate_dialog_title)
                            .setMessage(R.string.rate_dialog_message)
                            .setPositiveButton(R.string.exit_dialog_yes, new RateClickListener(MainActivity.this))
                            .setNegativeButton(R.string.exit_dialog_no, new ExitClickListener(MainActivity.this)).show();

                } else {

                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(MainActivity.this);
                    alertDialog.setTitle(getString(R.string.app_name));
                    alertDialog.setIcon(R.mipmap.ic_launcher);
                    alertDialog.setMessage(getString(R.string.exit_dialog_question));
                    alertDialog.setPositiveButton(getString(R.string.exit_dialog_yes), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    });
                    alertDialog.setNegativeButton(getString(R.string.exit_dialog_no), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    alertDialog.show();

                }
                return true;
            } else {
                // Reached for a tagged non-home fragment or when no fragment is visible (tag
                // null): Back swaps in a fresh home list and resets the title instead of leaving,
                // e.g. from Favorites.
                fragment1 = new VideoListFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("list_type", 1);
                fragment1.setArguments(bundle);
            }

            commitFragment(fragment1, "category", fm);
            toolbar.setTitle(R.string.app_name);
            return true;
        }


        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void onPause() {
        // adView's b() runs before super.onPause, c() after super.onResume and a() before
        // super.onDestroy, each skipped if adView is null.
        if (adView != null) {
            adView.b();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) {
            adView.c();
        }
    }

    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.a();
        }
        // The ad may not have answered yet: its dialog goes with this screen.
        progressDialog.dismiss();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        String title = "";
        switch (v.getId()) {
            case R.id.textView_home:
                Fragment fragment1 = null;
                fragment1 = new VideoListFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("list_type", 1);
                fragment1.setArguments(bundle);

                commitFragment(fragment1, "category", fm);
                title = getString(R.string.menu_home);
                toolbar.setTitle(title);
                // Highlights the drawer row whose label matches the title just set.
                selectMenu(title);

                break;
            case R.id.textView_fav:
                Fragment fragment2 = null;
                fragment2 = new FavoriteFragment();
                title = getString(R.string.menu_favorite);
                commitFragment(fragment2, getString(R.string.menu_favorite), fm);
                toolbar.setTitle(title);
                selectMenu(title);
                break;


            case R.id.textView_rate:
                String packageName = getPackageName();
                Log.e("package:", packageName);
                try {
                    // Tries the store app's market URI first; if no app handles it,
                    // ActivityNotFoundException falls through to the web link built from
                    // AppConfig.appPackage.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
                } catch (ActivityNotFoundException anfe) {
                    StringBuilder storeUrl = StringHelper.startBuilder("http://play.google.com/store/apps/details?id=")
                            .append(AppConfig.appPackage);
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(storeUrl.toString())));
                }
                break;
            case R.id.textView_share:
                // Shares plain text made of share_app_text plus a store link for this package,
                // started directly without a chooser.
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);

                String share = getString(R.string.share_app_text);
                share += " https://play.google.com/store/apps/details?id=" + getPackageName();

                shareIntent.putExtra(Intent.EXTRA_TEXT, share);
                shareIntent.setType("text/plain");
                startActivity(shareIntent);
                break;

        }

        // Runs after every click, including ids that match no case.
        drawerLayout.closeDrawer(GravityCompat.START);

    }

    /**
     * Compares against the localized menu strings: a match gives that row the white background and
     * clears the other, and any other text leaves both unchanged.
     */
    public void selectMenu(String menuText) {
        if (menuText.equals(getString(R.string.menu_home))) {
            {
                homeLayout.setBackground(getResources().getDrawable(R.drawable.bg_nav_text_white));
                favLayout.setBackground(null);
            }
        } else if (menuText.equals(getString(R.string.menu_favorite))) {
            {
                favLayout.setBackground(getResources().getDrawable(R.drawable.bg_nav_text_white));
                homeLayout.setBackground(null);
            }
        }

    }
} // end of activity
