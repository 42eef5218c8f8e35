/*
 * Loads a String path or URL through ImageLoaderUtil, rounded when cornerRadius is positive, or
 * sets an Integer drawable id directly.
 */
package unnamed;

import android.content.Context;
import android.widget.ImageView;

import com.frame.R;
import com.frame.httputils.ImageLoaderUtil;

public class RoundCornerImageLoader extends BaseImageLoader {
    private int cornerRadius;

    public RoundCornerImageLoader(int cornerRadius) {
        this.cornerRadius = cornerRadius;
    }

    @Override
    public void displayImage(Context context, Object resource, ImageView imageView) {

        // A positive radius casts non-Integer resources to String; Integer drawable ids are
        // set directly without rounded corners.
        if (cornerRadius > 0 && !(resource instanceof Integer)) {
            // Example: radius 8 with a URL string takes this branch with the 192x108 default
            // drawable; radius 0 with the same string falls to the plain load with ic_default. A
            // resource that is neither Integer nor String throws ClassCastException.
            ImageLoaderUtil.loadRoundCorner(context, (String) resource, imageView, cornerRadius, R.drawable.ic_default_192x108);
        } else if (resource instanceof Integer) {
            imageView.setImageResource((Integer) resource);
        } else {
            ImageLoaderUtil.loadImage(context, (String) resource, imageView, R.drawable.ic_default);
        }

    }
}
