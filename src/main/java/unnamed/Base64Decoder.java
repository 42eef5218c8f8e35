package unnamed;

import com.blankj.utilcode.util.EncodeUtils;

import java.io.IOException;

/**
 * The bytes of a Base64 text.
 */
public class Base64Decoder {

    /** Throws IOException when the text is not Base64. */
    public byte[] decode(String text) throws IOException {
        try {
            return EncodeUtils.base64Decode(text);
        } catch (IllegalArgumentException e) {
            throw new IOException("not Base64", e);
        }
    }
}
