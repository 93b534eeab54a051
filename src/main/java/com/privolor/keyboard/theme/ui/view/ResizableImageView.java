package com.privolor.keyboard.theme.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that keeps the expected width:height ratio, its height following the measured
 * width. Without an expected size it measures as a plain ImageView.
 */
public class ResizableImageView extends ImageView {

    private int expectedWidth;
    private int expectedHeight;

    public ResizableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setExpectedSize(int width, int height) {
        expectedWidth = width;
        expectedHeight = height;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (expectedWidth > 0 && expectedHeight > 0) {
            int width = getMeasuredWidth();
            setMeasuredDimension(width, width * expectedHeight / expectedWidth);
        }
    }
}
