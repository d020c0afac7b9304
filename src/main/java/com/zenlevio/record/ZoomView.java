/*
 * Behaves as a plain FrameLayout: its one constructor only passes the context and layout
 * attributes to the superclass.
 */
package com.zenlevio.record;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The frame of the record screen that holds the body picture and its boxes.
 */
public class ZoomView extends FrameLayout {
    public ZoomView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
