/*
 * Converts a df.l_2 response into a result of type T.
 */
package fenreria.ads;

public interface ResponseMapper<T> {
    T map(df.l_2 response);
}
