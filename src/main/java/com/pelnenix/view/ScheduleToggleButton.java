package com.pelnenix.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatImageButton;
import android.util.AttributeSet;

import com.pelnenix.app7ikPRr7iTM.R;

/**
 * The add/remove button of a schedule row. Its state is the view's selected state, so a state-list
 * image shows added or not added; the word for the state is drawn over the image.
 */
public class ScheduleToggleButton extends AppCompatImageButton {

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ScheduleToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
        setState(false);
    }

    /** true when the session is in my schedule. */
    public void setState(boolean scheduled) {
        setSelected(scheduled);
        setContentDescription(getResources().getString(scheduled
                ? R.string.schedule_toggle_remove : R.string.schedule_toggle_add));
    }

    public boolean isScheduled() {
        return isSelected();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawText(getContentDescription().toString(), getWidth() / 2f,
                (getHeight() - textPaint.ascent() - textPaint.descent()) / 2f, textPaint);
    }
}
