/*
 * Swaps width and height when measuring and sizing, and rotates the canvas by -90 degrees. The
 * stock SeekBar then lays out and draws its track along the view's height. Touches are turned into
 * progress here from the Y position, with the bottom as 0.
 */
package com.gallalix.radiostanicebosna.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatSeekBar;

/**
 * A SeekBar drawn and dragged bottom to top: the bottom is 0 and the top is the maximum.
 */
public class VerticalSeekBar extends AppCompatSeekBar {

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Handing height over as width makes the base class fit its track to the view's height.
        super.onSizeChanged(h, w, oldh, oldw);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measures with the specs swapped, then swaps the result back so the view keeps its real
        // shape.
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // After rotating by -90 degrees, the shift by -height moves the base class's left end to
        // the bottom of the view.
        canvas.rotate(-90);
        canvas.translate(-getHeight(), 0);
        super.onDraw(canvas);
    }

    /**
     * Moves the thumb to where the progress says, for example after setProgress.
     */
    public void updateThumb() {
        // Reruns the size callback with the current size so the base class positions its thumb
        // again.
        onSizeChanged(getWidth(), getHeight(), 0, 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                // Y grows downward, so progress is max minus scaled Y: with max 100 and height
                // 400, y=100 gives 100 - 25 = 75. setProgress clamps touches outside the view to
                // 0..max.
                setProgress(getMax() - (int) (getMax() * event.getY() / getHeight()));
                updateThumb();
                break;
        }
        // Returns true while enabled, so the view keeps getting the move and up events of the
        // gesture.
        return true;
    }
}
