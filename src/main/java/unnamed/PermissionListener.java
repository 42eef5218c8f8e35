package unnamed;

/**
 * The permission answer under the name the Mandarin recording screen uses.
 */
public interface PermissionListener extends PermissionCallback {
}
