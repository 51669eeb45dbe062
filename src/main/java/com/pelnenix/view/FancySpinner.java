package com.pelnenix.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * The small spinner a row shows while a reservation is pending.
 */
public class FancySpinner extends ProgressBar {

    public FancySpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIndeterminate(true);
    }
}
