package unnamed;

import android.content.Context;
import android.view.View;

/**
 * A {@link RecyclerViewHolder} over a view that is not a list row: a dialog's or popup's content,
 * or a view built by hand. The context the factories take may be null: the views come from
 * itemView.
 */
public class ViewHolder extends RecyclerViewHolder {

    public ViewHolder(View itemView) {
        super(itemView);
    }

    public static ViewHolder create(Context context, View itemView) {
        return new ViewHolder(itemView);
    }

    public static ViewHolder createViewHolder(Context context, View itemView) {
        return create(context, itemView);
    }

    public static ViewHolder from(Context context, View itemView) {
        return create(context, itemView);
    }
}
