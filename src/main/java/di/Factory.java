/*
 * A Provider under another name: it adds no methods to get.
 */
package di;

import inject.Provider;

public interface Factory<T> extends Provider<T> {
}
