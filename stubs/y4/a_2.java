// Stand-in for Crashlytics' BreadcrumbHandler (shrunk name a_2; a = handleBreadcrumb).
package y4;

public interface a_2 {
    void a(String breadcrumb);
}
