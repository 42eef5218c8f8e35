/*
 * Sets per-item offsets for a RecyclerView. With a GridLayoutManager it reads the item's column,
 * row and last row from the span lookup. Any other manager is treated as one column with one row
 * per item. Each column takes an equal share of the gaps between columns, and the outer margins
 * are added only on the edge rows and columns. For a horizontal LinearLayoutManager, including a
 * horizontal grid, the axes swap.
 */
package unnamed;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Even spacing between the items of a grid or a list, plus margins around the whole of it. All
 * sizes are in pixels (a fraction such as 0.5 makes a 1 px line).
 */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
    private final int left;
    private final int top;
    private final int right;
    private final int bottom;
    private final float spacing;

    /** Only the spacing between items, no outer margins. */
    public GridSpacingDecoration(float spacing) {
        this(0, 0, 0, 0, spacing);
    }

    public GridSpacingDecoration(float left, float top, float right, float bottom, float spacing) {
        this.left = Math.round(left);
        this.top = Math.round(top);
        this.right = Math.round(right);
        this.bottom = Math.round(bottom);
        this.spacing = spacing;
    }

    public GridSpacingDecoration(float left, float top, float right, float bottom, int spacing) {
        this(left, top, right, bottom, (float) spacing);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Items being removed report NO_POSITION. They keep whatever outRect already holds.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        int count = state.getItemCount();
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        int spanCount = 1;
        int column = 0;
        int row = position;
        int lastRow = count - 1;
        if (manager instanceof GridLayoutManager) {
            GridLayoutManager grid = (GridLayoutManager) manager;
            GridLayoutManager.SpanSizeLookup lookup = grid.getSpanSizeLookup();
            spanCount = grid.getSpanCount();
            column = lookup.getSpanIndex(position, spanCount);
            row = lookup.getSpanGroupIndex(position, spanCount);
            // The last row comes from the last item's span group, so a short final row still
            // receives the outer end margin.
            lastRow = lookup.getSpanGroupIndex(count - 1, spanCount);
        }
        // GridLayoutManager extends LinearLayoutManager, so this check also catches horizontal
        // grids.
        boolean horizontal = manager instanceof LinearLayoutManager
                && ((LinearLayoutManager) manager).getOrientation() == RecyclerView.HORIZONTAL;
        // Across the rows each of the spanCount columns gives up the same share of the gaps.
        int before = Math.round(column * spacing / spanCount);
        // Take spacing 12 with 3 columns. Column 0 gets 0 before and 8 after, column 1 gets 4 and
        // 4, and column 2 gets 8 and 0. Each gap sums to 12, and every item gives up the same 8
        // px.
        int after = Math.round(spacing - (column + 1) * spacing / spanCount);
        // With one span, an item is both the first and the last column, so it receives both side
        // margins.
        int startEdge = column == 0 ? (horizontal ? top : left) : 0;
        int endEdge = column == spanCount - 1 ? (horizontal ? bottom : right) : 0;
        // Every row after the first gets the full spacing on its leading side. The first row gets
        // the outer top margin (the left margin when horizontal) instead.
        int rowBefore = row == 0 ? (horizontal ? left : top) : Math.round(spacing);
        int rowAfter = row == lastRow ? (horizontal ? right : bottom) : 0;
        if (horizontal) {
            outRect.set(rowBefore, before + startEdge, rowAfter, after + endEdge);
        } else {
            outRect.set(before + startEdge, rowBefore, after + endEdge, rowAfter);
        }
    }
}
