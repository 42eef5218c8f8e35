/*
 * Reverses a list in place, and does nothing when the list is null.
 */
package unnamed;

import java.util.Collections;
import java.util.List;

public class ListUtils {

    /**
     * Reverses the list in place.
     */
    public static void reverse(List<?> list) {
        if (list != null) {
            Collections.reverse(list);
        }
    }
}
