package unnamed;

import dagger.internal.Preconditions;

/**
 * Null checks for provided values (Dagger's Preconditions).
 */
public final class NullChecks {
    private NullChecks() {
    }

    public static <T> T checkNotNull(T reference, String errorMessage) {
        return Preconditions.checkNotNull(reference, errorMessage);
    }
}
