package app.feed;

import android.os.Looper;

import app.feed.config.NetworkChecker;

import org.json.JSONObject;

import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/** Starts the stand-in web API and runs the main looper while background tasks answer. */
public final class TestSupport {

    public static void startServer() {
        stubserver.WebApi.start();
    }

    /** The likes that the stand-in web API holds for the video with this id. */
    public static int serverLikes(String id) throws Exception {
        return new JSONObject(NetworkChecker.fetchContent("https://api.example/api44.php?video_id=" + id))
                .getJSONArray("HD_VIDEO").getJSONObject(0).getInt("likes");
    }

    /** Idles the main looper until the condition holds, ten seconds at most; returns the condition. */
    public static boolean idleUntil(BooleanSupplier condition) {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        return condition.getAsBoolean();
    }
}
