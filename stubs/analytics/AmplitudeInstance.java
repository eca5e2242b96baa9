// Stand-in for Amplitude Android SDK AmplitudeClient: one named analytics instance.
package analytics;

public class AmplitudeInstance {
    private final String instanceName;

    public AmplitudeInstance(String instanceName) {
        this.instanceName = instanceName;
    }
}
