// Stand-in for the dependency that a Mobile Ads product takes beside its context (shrunk name
// a_2; its members are not called here).
package r2;

public class a_2 {
}
