package unnamed;

/**
 * Another name for DensityUtil's dp conversion.
 */
public class SizeUtil {

    public static int dp2px(float dp) {
        return DensityUtil.dp2px(dp);
    }
}
