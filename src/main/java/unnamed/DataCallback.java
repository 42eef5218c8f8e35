/*
 * Callback contract that hands one untyped result object to its implementer.
 */
package unnamed;

public interface DataCallback {
    void dataCallback(Object obj);
}
