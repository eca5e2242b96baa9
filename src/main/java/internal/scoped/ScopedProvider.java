/*
 * Marker interface: an ObjectProvider subtype that adds no members of its own.
 */
package internal.scoped;

import inject.ObjectProvider;

public interface ScopedProvider<T> extends ObjectProvider<T> {
}
