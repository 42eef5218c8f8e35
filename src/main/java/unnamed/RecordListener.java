package unnamed;

/**
 * The recording callback under the name the grammar screen uses.
 */
public interface RecordListener extends RecordCallback {
}
