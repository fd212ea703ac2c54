package app.feed.config;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.Window;
import android.view.WindowManager;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Network state, the feed fetch and the status bar setup. */
public class NetworkChecker {
    public Activity activity;

    public NetworkChecker(Activity activity) { this.activity = activity; }

    public static boolean isOnline(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** HTTP GET of url; the body as UTF-8 text, or null when it fails. */
    public static String fetchContent(String url) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            try (InputStream in = conn.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) != -1; ) out.write(buf, 0, n);
                return out.toString("UTF-8");
            } finally { conn.disconnect(); }
        } catch (Exception e) { return null; }
    }

    /** Readies the status bar for the colour the activity has set. */
    public void initWindow(Window window) { window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS); }
}
