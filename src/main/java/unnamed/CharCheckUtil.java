package unnamed;

import com.blankj.utilcode.util.RegexUtils;

/**
 * Checks on typed or received text.
 */
public class CharCheckUtil {

    public static boolean isEmail(CharSequence text) {
        return text != null && RegexUtils.isEmail(text.toString().trim());
    }

    public static boolean isUrl(CharSequence text) {
        return text != null && RegexUtils.isURL(text);
    }

    /**
     * True when every character is a Chinese (CJK) character.
     */
    public static boolean isChinese(CharSequence text) {
        return text != null && RegexUtils.isZh(text);
    }

    public static boolean isNotEmpty(Object value) {
        return CollectionUtils.isNotEmpty(value);
    }
}
