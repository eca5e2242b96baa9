// Stand-in for Mobile Ads AdFormat.
package adsapi;

public enum AdLoadRequest {
    BANNER, INTERSTITIAL, REWARDED, REWARDED_INTERSTITIAL, NATIVE, APP_OPEN_AD
}
