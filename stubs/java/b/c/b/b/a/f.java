// Stand-in for Google Mobile Ads' banner view (not served here): an empty view; no ad service, so a load shows nothing.
package b.c.b.b.a;

import android.content.Context;
import android.widget.FrameLayout;

public class f extends FrameLayout {
    public f(Context context) {
        super(context);
    }

    public void setAdSize(e size) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void a(d request) {
    }

    public void b() {
    }

    public void c() {
    }

    public void a() {
    }
}
