// Stand-in for Mobile Ads AdRequest: toRequestParcel gives the request's parcel form.
package adsapi;

import adsclient.RequestParcel;

public class AdOptions {
    public RequestParcel toRequestParcel() {
        return new RequestParcel();
    }
}
