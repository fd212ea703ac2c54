// Stand-in for a Play services internal helper (not served here): logs an error; checks for null.
package b.c.b.b.b.l;

import android.util.Log;

public final class d {
    public static void c(String message, Throwable cause) {
        Log.e("d", message, cause);
    }

    public static <T> T a(T value, String message) {
        if (value == null) throw new NullPointerException(message);
        return value;
    }
}
