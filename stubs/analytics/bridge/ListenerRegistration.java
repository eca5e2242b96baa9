// Stand-in for firebase-analytics AnalyticsConnector.AnalyticsConnectorHandle.
package analytics.bridge;

public interface ListenerRegistration {
}
