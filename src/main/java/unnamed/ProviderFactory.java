package unnamed;

/**
 * A factory of the network graph: get() gives the value its module provides.
 */
public interface ProviderFactory<T> {
    Object get();
}
