// Stand-in for the Mobile Ads object that the bundled SimpleFactory makes.
package app.factory;

public final class SimpleProduct {
}
