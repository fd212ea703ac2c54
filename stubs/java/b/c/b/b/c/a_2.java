// Stand-in for Play services' IObjectWrapper binder interface and its Stub.asInterface (not served here).
package b.c.b.b.c;

import android.os.IBinder;
import android.os.IInterface;

public interface a_2 extends IInterface {
    abstract class a_3 {
        public static a_2 a(IBinder b) {
            if (b == null) return null;
            IInterface local = b.queryLocalInterface("com.google.android.gms.dynamic.IObjectWrapper");
            return local instanceof a_2 ? (a_2) local : () -> b;
        }
    }
}
