package com.zendario.common.framework;

/**
 * Provides a handle on a deferred resource.
 */
public interface Deferred<T> {

  /**
   * Used to handle deferred availability of component.
   */
  void whenAvailable(DeferredHandler<T> handler);

  /**
   * Callback given to whenAvailable to receive the component's provider.
   */
  interface DeferredHandler<T> {

    /**
     * Provides a provider for the component.
     */
    void handle(Provider<T> provider);

  }

}
