package app.feed;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/** Starts the stand-in web API and runs the main looper while background tasks answer. */
public final class TestSupport {

    public static void startServer() {
        stubserver.WebApi.start();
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
