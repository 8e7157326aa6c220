/*
 * Adds spacing around each cell of a grid RecyclerView, giving first- and last-column cells the
 * outer edgeSpacing and splitting the inner spacing evenly over the sides that face neighbours.
 * Offsets depend only on the adapter position and the spanCount given at construction, so
 * spanCount must be positive (zero would divide by zero) and must match the grid's layout.
 */
package com.wiyun.lap.ui.shared;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private int spanCount;
    private int spacing;
    private int edgeSpacing;
    private int verticalSpacing;
    private boolean includeEdge;

    public GridSpacingItemDecoration(int spanCount, int spacing, int edgeSpacing, int verticalSpacing, boolean includeEdge) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.edgeSpacing = edgeSpacing;
        this.verticalSpacing = verticalSpacing;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Column and row come straight from the adapter position; with spanCount 3, position 7 is
        // column 1, row 2.
        int position = parent.getChildAdapterPosition(view);
        int column = position % spanCount;
        int row = position / spanCount;

        int horizontalSpacing;
        if (spanCount > 1) {
            // Inner spacing is shared over the 2*(spanCount-1) inner cell sides with integer
            // division; e.g. spanCount 3 and spacing 40 give 40/4 = 10 per side.
            horizontalSpacing = spacing / ((spanCount - 1) * 2);
        } else {
            horizontalSpacing = 0;
        }

        // Rows after the first get half on top and half on the bottom, so adjacent rows end up
        // verticalSpacing apart, or one less when it is odd (5 gives 2+2).
        int halfVerticalSpacing = this.verticalSpacing / 2;

        // With spanCount 1 every item is column 0, so it gets edgeSpacing on the left and 0 on the
        // right, and the last-column branch is never reached.
        if (column == 0) {
            // This item is in first column
            if (includeEdge) {
                outRect.left = edgeSpacing;
                outRect.right = horizontalSpacing;
            } else {
                outRect.left = edgeSpacing;
                outRect.right = horizontalSpacing;
            }
        } else if (column == spanCount - 1) {
            // This item is in last column
            if (includeEdge) {
                outRect.left = horizontalSpacing;
                outRect.right = edgeSpacing;
            } else {
                outRect.left = horizontalSpacing;
                outRect.right = edgeSpacing;
            }
        } else {
            // This item is in middle column
            outRect.left = outRect.right = horizontalSpacing;
        }

        if (row == 0) {
            // If this item is in first row
            outRect.bottom = halfVerticalSpacing;
        } else {
            outRect.top = outRect.bottom = halfVerticalSpacing;
        }
    }
}
