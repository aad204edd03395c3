package functional;

/**
 * @param <T> Type of the value being supplied
 * @param <E> Type of the exception that may be thrown
 */
public interface ThrowingSupplier<T, E extends Throwable> {

    /**
     * Single abstract method, so a lambda or method reference can implement this supplier.
     */
    T get() throws E;

}
