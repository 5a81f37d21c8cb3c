/*
 * Describes one dependency of a component as a pair of an interface class and a kind: required,
 * optional or set. Instances come only from the three static factories. Equality and hashing cover
 * both fields, so required(Foo.class) and optional(Foo.class) are different values, while two
 * calls of required(Foo.class) are equal.
 */
package com.zendario.common.framework;

/**
 * Represents a dependency on another ZendaRio component.
 */
public class Dependency {

  private final Type type;
  private final Class<?> interfaceClass;

  private Dependency(Type type, Class<?> interfaceClass) {
    this.type = type;
    this.interfaceClass = interfaceClass;
  }

  /**
   * Construct an optional dependency on the supplied interface.
   */
  public static <T> Dependency optional(Class<T> anInterface) {
    return new Dependency(Type.OPTIONAL, anInterface);
  }

  /**
   * Construct a required dependency on the supplied interface.
   */
  public static <T> Dependency required(Class<T> anInterface) {
    return new Dependency(Type.REQUIRED, anInterface);
  }

  /**
   * Construct a set dependency on the supplied interface.
   */
  public static <T> Dependency setOf(Class<T> anInterface) {
    return new Dependency(Type.SET, anInterface);
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof Dependency)) return false;

    Dependency that = (Dependency) o;

    // Both the kind and the interface must match. The kind can be compared by identity because
    // enum constants are singletons.
    return type == that.type && interfaceClass.equals(that.interfaceClass);
  }

  public Class<?> getInterface() {
    return interfaceClass;
  }

  @Override
  public int hashCode() {
    // Combines the same two fields that equals compares, so equal dependencies always produce the
    // same hash code and can serve as set or map keys.
    int result = type.hashCode();
    result = 31 * result + interfaceClass.hashCode();
    return result;
  }

  public boolean isOptional() {
    return type == Type.OPTIONAL;
  }

  public boolean isRequired() {
    return type == Type.REQUIRED;
  }

  public boolean isSet() {
    return type == Type.SET;
  }

  @Override public String toString() {
    return "Dependency{" +
        "type=" + type +
        ", interface=" + interfaceClass.getName() +
        '}';
  }

  public enum Type {
    REQUIRED,
    OPTIONAL,
    SET
  }
}
