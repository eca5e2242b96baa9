// Stand-in for firebase-common UserAgentPublisher.
package components;

public interface VersionInfo {
    String getVersionString();
}
