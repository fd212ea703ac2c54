// Stand-in for Google Mobile Ads' ad request and its builder (not served here).
package b.c.b.b.a;

public final class d {
    public static class a_2 {
        public d a() {
            return new d();
        }
    }
}
