// Stand-in for Mobile Ads mediation MediationConfiguration.
package configs;

public class ConfigEntry {
}
