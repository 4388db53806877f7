/*
 * Converts the dp figure to whole pixels once, then gives every cell that same inset on all four
 * sides.
 */
package com.mivorio.dev623845.app670609;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

/**
 * Leaves the given number of dp of space around each cell.
 */
public class SpacingDecoration extends RecyclerView.ItemDecoration {

    private final int spacing;

    public SpacingDecoration(Context context, float dp) {
        spacing = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Neighbouring cells each add their own inset, so the gaps between cells are double: 8 dp
        // at 1.5x gives 12 px per side and 24 px between cells.
        outRect.set(spacing, spacing, spacing, spacing);
    }

}
