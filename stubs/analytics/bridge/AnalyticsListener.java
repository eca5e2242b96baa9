// Stand-in for firebase-analytics AnalyticsConnector.AnalyticsConnectorListener (a type only here).
package analytics.bridge;

public interface AnalyticsListener {
}
