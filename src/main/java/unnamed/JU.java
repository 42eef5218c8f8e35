package unnamed;

/**
 * JsonUtils under a short name.
 */
public class JU extends JsonUtils {
}
