package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter over a list, with one row layout or, through {@link ItemTypeSupport},
 * several. Screens subclass it and fill each row in the bind step.
 *
 * <p>The bind step goes by five names in the screens (convert, bindItem, onBind,
 * onItemViewCreated, bindView), all with the arguments (holder, viewType, position, item): each
 * hands on to the next, so a subclass overrides whichever one it names. viewType is the row's type
 * from the ItemTypeSupport, or the row layout's id when there is a single layout.
 */
public abstract class RecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerViewHolder> {
    // Private, so that `context` in the screens' anonymous subclasses is still the screen's own.
    private final Context context;
    protected final List<T> data;
    private final int layoutId;
    private final ItemTypeSupport<T> typeSupport;

    public RecyclerAdapter(Context context, List<T> data, int layoutId) {
        this.context = context;
        this.data = data != null ? data : new ArrayList<>();
        this.layoutId = layoutId;
        this.typeSupport = null;
    }

    public RecyclerAdapter(Context context, List<T> data, ItemTypeSupport<T> typeSupport) {
        this.context = context;
        this.data = data != null ? data : new ArrayList<>();
        this.layoutId = 0;
        this.typeSupport = typeSupport;
    }

    @Override
    public int getItemViewType(int position) {
        return typeSupport != null ? typeSupport.getItemViewType(position, data.get(position)) : layoutId;
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = typeSupport != null ? typeSupport.getLayoutId(viewType) : viewType;
        View itemView = LayoutInflater.from(context != null ? context : parent.getContext())
                .inflate(layout, parent, false);
        return new RecyclerViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position) {
        convert(holder, holder.getItemViewType(), position, data.get(position));
    }

    public void convert(RecyclerViewHolder holder, int viewType, int position, T item) {
        bindItem(holder, viewType, position, item);
    }

    public void bindItem(RecyclerViewHolder holder, int viewType, int position, T item) {
        onBind(holder, viewType, position, item);
    }

    public void onBind(RecyclerViewHolder holder, int viewType, int position, T item) {
        onItemViewCreated(holder, viewType, position, item);
    }

    public void onItemViewCreated(RecyclerViewHolder holder, int viewType, int position, T item) {
        bindView(holder, viewType, position, item);
    }

    public void bindView(RecyclerViewHolder holder, int viewType, int position, T item) {
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /** The number of items in the list (a subclass may show them in fewer rows). */
    public int getCount() {
        return data.size();
    }

    public T getItem(int position) {
        return data.get(position);
    }

    public List<T> getData() {
        return data;
    }

    /**
     * Replaces the items with these. The adapter keeps its own list object, which the screens'
     * subclasses also hold, and refills it.
     */
    public void setData(List<T> items) {
        if (items != data) {
            data.clear();
            if (items != null) {
                data.addAll(items);
            }
        }
        notifyDataSetChanged();
    }

    public void setItems(List<T> items) {
        setData(items);
    }

    public void addAll(List<T> items) {
        data.addAll(items);
        notifyDataSetChanged();
    }

    public void addItems(List<T> items) {
        addAll(items);
    }

    public void clear() {
        data.clear();
        notifyDataSetChanged();
    }
}
