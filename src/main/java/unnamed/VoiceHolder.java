package unnamed;

import android.content.Context;
import android.view.View;

/**
 * The view holder of the word and grammar detail screens: a {@link ViewHolder} under the name
 * those screens use.
 */
public class VoiceHolder extends ViewHolder {

    public VoiceHolder(Context context, View itemView) {
        super(itemView);
    }

    public static VoiceHolder create(Context context, View itemView) {
        return new VoiceHolder(context, itemView);
    }
}
