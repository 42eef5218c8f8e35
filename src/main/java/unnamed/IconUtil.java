package unnamed;

import com.blankj.utilcode.util.ResourceUtils;

public class IconUtil {

    /**
     * The drawable named name (for example "withdraw_alipay"), or 0 when there is none.
     */
    public static int getResId(String name) {
        return ResourceUtils.getDrawableIdByName(name);
    }
}
