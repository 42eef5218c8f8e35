package unnamed;

/**
 * The same emptiness rules as CollectionUtils, under the name some screens use.
 */
public class EmptyUtil {

    public static boolean isEmpty(Object value) {
        return CollectionUtils.isEmpty(value);
    }

    public static boolean isNotEmpty(Object value) {
        return CollectionUtils.isNotEmpty(value);
    }
}
