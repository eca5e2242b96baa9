// Stand-in for the Mobile Ads SDK's internal query-info result.
package adsclient;

public interface AdResult {
    String getRequestId();
}
