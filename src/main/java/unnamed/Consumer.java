package unnamed;

/**
 * The project's name for RxJava's Consumer.
 */
public interface Consumer<T> extends io.reactivex.functions.Consumer<T> {
}
