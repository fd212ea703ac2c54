// Stand-in for a Play services ads internal value type (not served here).
package b.c.b.b.f.a;

public class en1 {
}
