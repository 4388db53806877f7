/*
 * A ViewPager with a public pendingView field and moveToPage(), which only forwards to
 * setCurrentItem with or without smooth scrolling.
 */
package com.mivorio.dev623845.app670609;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * The viewer's pager. pendingView is cleared when a page is selected.
 */
public class PhotoViewPager extends ViewPager {

    /**
     * Public and mutable; the pager itself never reads or writes it.
     */
    public View pendingView;

    public PhotoViewPager(Context context) {
        super(context);
    }

    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void moveToPage(int page, boolean smooth) {
        setCurrentItem(page, smooth);
    }

}
