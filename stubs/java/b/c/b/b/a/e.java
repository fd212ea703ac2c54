// Stand-in for Google Mobile Ads' ad size (not served here).
package b.c.b.b.a;

public final class e {
    public static final e f = new e();
}
