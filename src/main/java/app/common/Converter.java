package app.common;

/**
 * Marker interface with no members; the type parameters constrain nothing here.
 */
public interface Converter<T, P> {
}
