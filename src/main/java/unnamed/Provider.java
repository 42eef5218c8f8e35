package unnamed;

/**
 * Supplies a value to a MembersInjector (javax.inject.Provider).
 */
public interface Provider<T> extends javax.inject.Provider<T> {
}
