// Stand-in for the Mobile Ads SDK's internal ad request parcel.
package adsclient;

public final class RequestParcel {
}
