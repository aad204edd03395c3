/*
 * Generic interface with no methods; implementing it adds a type parameter but no behaviour.
 */
package functional;

public interface Marker<T> { }
