package com.zendario.common.framework;

import java.util.Set;

import zendario.common.OptionalProvider;

/**
 * Gives access to registered components by their interface.
 */
public interface ComponentContainer {

  /**
   * Returns a deferred handle on the component. A missing provider yields an empty deferred,
   * and a provider that is already deferred is returned as it is.
   */
  default <T> Deferred<T> getDeferred(Class<T> anInterface) {
    Provider<T> provider = getProvider(anInterface);
    if (provider == null) {
      return OptionalProvider.empty();
    }
    // An OptionalProvider is already a Deferred, so it is cast rather than wrapped a second time.
    if (provider instanceof OptionalProvider) {
      return (OptionalProvider) provider;
    }
    // Any other provider is wrapped, so callers always get a Deferred and never the bare provider.
    return OptionalProvider.of(provider);
  }

  <T> T get(Class<T> anInterface);

  <T> Provider<T> getProvider(Class<T> anInterface);

  <T> Provider<Set<T>> setOfProvider(Class<T> anInterface);

}
