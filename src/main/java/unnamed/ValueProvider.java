package unnamed;

/**
 * Supplies a value to a ProviderFactory (javax.inject.Provider).
 */
public interface ValueProvider<T> extends javax.inject.Provider<T> {
}
