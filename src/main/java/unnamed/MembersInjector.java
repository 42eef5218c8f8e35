package unnamed;

/**
 * Sets the injected fields of an instance that is already built (Dagger's MembersInjector).
 */
public interface MembersInjector<T> extends dagger.MembersInjector<T> {
}
