/*
 * A LinearLayout base that keeps its Context and, after every measure pass, the measured width for
 * subclasses; the shorter constructors chain into the three-argument one, which stores the
 * context.
 */
package com.ixtafen.pic.ui.base;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class BaseLinearLayout extends LinearLayout {

    protected Context context;
    protected int viewHeight;
    /** Subclasses use it as the room across a row. */
    protected int measuredWidth;

    public BaseLinearLayout(Context context) {
        this(context, null);
    }

    public BaseLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Taken after super.onMeasure, which sets the measured width; before the first measure the
        // field stays 0.
        measuredWidth = getMeasuredWidth();
    }
}
