// Stand-in for Crashlytics' BreadcrumbSource (shrunk name b_2; a = registerBreadcrumbHandler).
package y4;

public interface b_2 {
    void a(a_2 handler);
}
