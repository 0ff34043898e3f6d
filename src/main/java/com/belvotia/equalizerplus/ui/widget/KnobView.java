/*
 * Draws a knob as a circle with a pointer line at its progress angle, 0 at the top and growing
 * clockwise to MAX_PROGRESS after one full turn. A touch down or move sets the progress straight
 * from the touch angle and passes it to every listener through onProgressUpdate, and lifting or
 * cancelling sends onStopTouch. setProgress from code redraws the knob but notifies no one.
 */
package com.belvotia.equalizerplus.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A rotary control. Its progress runs from 0 to MAX_PROGRESS clockwise from the top; turning it
 * tells the rotate listeners. It is greyed out and ignores touches while disabled.
 */
public class KnobView extends View {

    private static final int MAX_PROGRESS = 1000;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<RotateListener> mRotateListeners = new ArrayList<>();
    /**
     * Always kept within 0..MAX_PROGRESS by setProgress.
     */
    private int mProgress;

    public KnobView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(6 * getResources().getDisplayMetrics().density);
    }

    public void setProgress(int progress) {
        // For example, -5 becomes 0 and 1200 becomes 1000.
        mProgress = Math.max(0, Math.min(MAX_PROGRESS, progress));
        invalidate();
    }

    public int getProgress() {
        return mProgress;
    }

    public void addRotateListener(RotateListener listener) {
        mRotateListeners.add(listener);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Inset by a full stroke width so the line stays inside the view.
        float radius = Math.min(cx, cy) - mPaint.getStrokeWidth();
        mPaint.setColor(isEnabled() ? Color.rgb(0, 188, 212) : Color.GRAY);
        canvas.drawCircle(cx, cy, radius, mPaint);
        // Progress 250 gives 90 degrees, so the pointer ends at (cx + radius, cy) and points
        // right. The y offset is subtracted because screen y grows downward.
        double angle = Math.toRadians(360.0 * mProgress / MAX_PROGRESS);
        canvas.drawLine(cx, cy, cx + (float) (radius * Math.sin(angle)), cy - (float) (radius * Math.cos(angle)), mPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            // While disabled the event is declined, so the progress stays put and no listener
            // hears anything.
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // The x offset goes first and the upward offset second, so the angle is measured
                // clockwise from the top. A touch straight right of the centre gives 90, and one
                // straight left gives -90.
                double angle = Math.toDegrees(Math.atan2(event.getX() - getWidth() / 2f, getHeight() / 2f - event.getY()));
                // Negative angles are wrapped by 360, so -90 becomes 270 and gives progress 750. A
                // touch just left of the top can round to 1000, which points the same way as 0.
                setProgress((int) Math.round((angle < 0 ? angle + 360 : angle) * MAX_PROGRESS / 360));
                for (RotateListener listener : mRotateListeners) {
                    listener.onProgressUpdate(this, mProgress);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                for (RotateListener listener : mRotateListeners) {
                    listener.onStopTouch(this);
                }
                break;
        }
        // Returning true keeps the move and up events coming after the down.
        return true;
    }

    public interface RotateListener {

        void onProgressUpdate(KnobView v, int progress);

        void onStopTouch(KnobView v);
    }
}
