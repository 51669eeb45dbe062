package com.pelnenix.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ToggleButton;

/**
 * A toggle button whose state only its owner sets (setChecked): a tap runs the click listener but
 * does not flip it, so the button can wait for the outcome of what the tap started.
 */
public class StyledCustomToggleButton extends ToggleButton {

    public StyledCustomToggleButton(Context context) {
        super(context);
    }

    public StyledCustomToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StyledCustomToggleButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void toggle() {
    }
}
