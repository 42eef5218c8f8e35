package unnamed;

/**
 * Answers a runtime permission request with Boolean.TRUE when every permission is granted.
 */
public interface PermissionCallback extends DataCallback {
}
