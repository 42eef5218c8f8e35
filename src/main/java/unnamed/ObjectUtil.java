package unnamed;

/**
 * The same emptiness rules as CollectionUtils, under the name some screens use.
 */
public class ObjectUtil {

    public static boolean isEmpty(Object value) {
        return CollectionUtils.isEmpty(value);
    }

    public static boolean isNotEmpty(Object value) {
        return CollectionUtils.isNotEmpty(value);
    }

    public static boolean hasItems(Object value) {
        return CollectionUtils.isNotEmpty(value);
    }
}
