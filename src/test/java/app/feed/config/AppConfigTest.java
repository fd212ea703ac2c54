/*
 * Tests the language fallback of AppConfig and the online check of NetworkChecker under
 * Robolectric.
 */
package app.feed.config;

import android.content.Context;
import android.net.ConnectivityManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppConfigTest {

    /** The stored language wins; none stored falls back to the device's language. */
    @Test
    public void languageFallsBackToDevice() {
        AppConfig.preferredLanguage = "de";
        assertEquals("de", AppConfig.getLanguage());
        AppConfig.preferredLanguage = "";
        // An empty stored language falls back to the default locale, here France, whose language
        // code is fr.
        Locale.setDefault(Locale.FRANCE);
        assertEquals("fr", AppConfig.getLanguage());
    }

    /** Connected is online; no active network is offline. */
    @Test
    public void offlineWithoutActiveNetwork() {
        Context app = RuntimeEnvironment.getApplication();
        // Robolectric starts with a connected active network, so the check first returns true;
        // clearing that network makes isOnline return false.
        assertTrue(NetworkChecker.isOnline(app));
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertFalse(NetworkChecker.isOnline(app));
    }
}
