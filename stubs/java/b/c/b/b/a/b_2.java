// Stand-in for Google Mobile Ads' ad listener (not served here): a(int) failed to load, a() closed, d() loaded.
package b.c.b.b.a;

public abstract class b_2 {
    public void a(int errorCode) {
    }

    public void a() {
    }

    public void d() {
    }
}
