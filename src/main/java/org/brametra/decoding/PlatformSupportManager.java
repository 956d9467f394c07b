package org.brametra.decoding;

/**
 * Holds the implementation of a platform-dependent interface that {@link #build()} hands out.
 */
public abstract class PlatformSupportManager<T> {

  private final Class<T> managedInterface;
  private final T defaultImplementation;

  protected PlatformSupportManager(Class<T> managedInterface, T defaultImplementation) {
    this.managedInterface = managedInterface;
    this.defaultImplementation = defaultImplementation;
  }

  public final T build() {
    return managedInterface.cast(defaultImplementation);
  }
}
