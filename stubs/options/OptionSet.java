// Stand-in for Mobile Ads AdSize.
package options;

public class OptionSet {
}
