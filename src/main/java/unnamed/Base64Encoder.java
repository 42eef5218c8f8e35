package unnamed;

import com.blankj.utilcode.util.EncodeUtils;

/**
 * Base64 text of bytes, on one line.
 */
public class Base64Encoder {

    public String encode(byte[] data) {
        return EncodeUtils.base64Encode2String(data);
    }
}
