package app.feed.config;

import app.feed.model.VideoItem;

import java.util.ArrayList;
import java.util.Locale;

/** The static values the screens hand each other. */
public class AppConfig {
    public static ArrayList<VideoItem> videoList;
    public static String selectedId, preferredLanguage = "", installerPackage, appPackage, currentCategory, versionTag;

    /** The stored preferred language, else the device's language code. */
    public static String getLanguage() {
        return !preferredLanguage.isEmpty() ? preferredLanguage : Locale.getDefault().getLanguage();
    }
}
