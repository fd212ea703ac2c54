// Stand-in for Google Mobile Ads' interstitial ad (not served here): no ad service, every load answers "no fill".
package b.c.b.b.a;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class i {
    private b_2 listener;

    public i(Context context) {
    }

    public void a(String adUnitId) {
    }

    public void a(d request) {
        // Read the listener when the answer runs: callers set it after the load.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) listener.a(3);
        });
    }

    public void a(b_2 listener) {
        this.listener = listener;
    }

    public boolean a() {
        return false;
    }

    public void b() {
    }
}
