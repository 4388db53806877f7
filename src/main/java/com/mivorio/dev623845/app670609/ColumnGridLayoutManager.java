/*
 * Chooses the grid's column count from the width of the RecyclerView it is attached to. On attach
 * it keeps a weak reference to the view and applies computeSpanCount; on detach it clears that
 * reference. If the view has no width yet, computeSpanCount returns the starting count and
 * registers a one-shot layout listener that recomputes the count once layout has run. On tablets
 * it tries the starting count and up to 8 more and keeps the one whose dp column width is nearest
 * a preferred width; otherwise it keeps the starting count.
 */
package com.mivorio.dev623845.app670609;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;

public class ColumnGridLayoutManager extends GridLayoutManager {

	/**
	 * Weak, so the manager does not keep a detached view reachable. It is null before attach and
	 * after detach, and computeSpanCount then returns the starting count.
	 */
	protected WeakReference<RecyclerView> recyclerViewRef = new WeakReference<>(null);

	/**
	 * Mirrors the last value passed to setSpanCount.
	 */
	protected int spanCount;

	/** The count given at construction, reused as the starting count whenever the count is recomputed. */
	private final int defaultSpanCount;

	public ColumnGridLayoutManager(Context context, int spanCount) {
		super(context, spanCount);
		defaultSpanCount = spanCount;
	}

	@Override
	public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
		recyclerViewRef = new WeakReference<>(view);
        // Recomputed on every attach, so a reattached view gets a count for its current width.
        setSpanCount(computeSpanCount(defaultSpanCount));
    }

	@Override
	public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
		super.onDetachedFromWindow(view, recycler);
		recyclerViewRef = new WeakReference<>(null);
	}

	@Override
	public void setSpanCount(int spanCount) {
		super.setSpanCount(spanCount);
		// Kept in step here so that both direct calls and the layout listener's calls update the
		// field.
		this.spanCount = spanCount;
	}

	protected final int computeSpanCount(int defaultSpanCount) {

		RecyclerView recyclerView = recyclerViewRef.get();
		if (recyclerView == null) {
			return defaultSpanCount;
		}

		// A width of 0, as before the first layout pass, gives no basis for a choice. The starting
		// count is used for now and the listener corrects it after layout. Each such call adds one
		// more listener.
		if (recyclerView.getWidth() == 0) {
			ViewTreeObserver observer = recyclerView.getViewTreeObserver();
			observer.addOnGlobalLayoutListener(new ColumnGridLayoutManager.SpanCountLayoutListener(recyclerView));
			return defaultSpanCount;
		}

		int spanCount;
		int smallestDifference;
		int previousDifference;
		int gridWidth;
		Context context = recyclerView.getContext();

		// Non-tablets never search: the starting count is returned unchanged.
		if (DeviceUtils.isTablet(context)) {
			spanCount = defaultSpanCount;
			smallestDifference = Integer.MAX_VALUE;
			previousDifference = Integer.MAX_VALUE;
			// In dp, like the preferred width.
			gridWidth = (int) (recyclerView.getWidth() / context.getResources().getDisplayMetrics().density);
			int preferredSpanWidth = DeviceUtils.screenWidthDp(context) / defaultSpanCount;
			// Try up to 8 extra columns and keep the count whose column width is closest
			// to the preferred one; stop once the difference starts growing again.
			for (int s = 0; s < 9; s++) {
				// Example: width 1200dp, default 3, preferred 266 gives differences 134, 34, 26, 66
				// for 3 to 6 columns, so 5 is returned.
				int widthDifference = Math.abs((gridWidth / (defaultSpanCount + s)) - preferredSpanWidth);
				// An equal difference neither replaces the best count nor stops the loop.
				if (widthDifference < smallestDifference) {
					smallestDifference = widthDifference;
					spanCount = defaultSpanCount + s;
				} else if (widthDifference > previousDifference) {
				    // The widths only move further from the preferred one after this, so the best
				    // count so far is final.
				    return spanCount;
				}
				previousDifference = widthDifference;
			}
		} else {
			spanCount = defaultSpanCount;
		}

		// Reached when all 9 counts are tried without the difference growing, or on a non-tablet.
		return spanCount;
	}

	protected final class SpanCountLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

		private RecyclerView recyclerView;

		public SpanCountLayoutListener(RecyclerView recyclerView) {
			this.recyclerView = recyclerView;
		}

		@SuppressWarnings("deprecation")
		@Override
		public final void onGlobalLayout() {
			// The listener removes itself first, so it runs only once. Older APIs only have the
			// deprecated removal method.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
				recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
			} else {
				recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
			}

			GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
			// The outer manager computes the count, but it is applied to whatever
			// GridLayoutManager the view holds now.
			layoutManager.setSpanCount(computeSpanCount(ColumnGridLayoutManager.this.defaultSpanCount));
		}
	}
}
