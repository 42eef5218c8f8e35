package unnamed;

import okhttp3.MediaType;

/**
 * Parses media types (OkHttp's MediaType).
 */
public final class MediaTypes {
    private MediaTypes() {
    }

    public static MediaType parse(String type) {
        return MediaType.parse(type);
    }
}
