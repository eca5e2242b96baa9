/*
 * Empty marker interface, declared deprecated, with no members.
 */
package billing;

@Deprecated
public interface LegacyMarker {}
