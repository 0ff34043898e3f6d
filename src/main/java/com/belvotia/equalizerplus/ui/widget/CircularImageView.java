/*
 * Wraps an ImageView in a frame that clips its children to the largest circle centred in the view.
 * A stroked ring is then drawn on top in the border colour. The picture fills the frame,
 * center-cropped, and is reached through getIvPicture.
 */
package com.belvotia.equalizerplus.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * A picture cut to a circle, with a border round it.
 */
public class CircularImageView extends FrameLayout {

    private final AppCompatImageView mIvPicture;
    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mClipPath = new Path();

    public CircularImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mIvPicture = new AppCompatImageView(context);
        mIvPicture.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(mIvPicture, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mBorderPaint.setStyle(Paint.Style.STROKE);
        // A 4 dp border converted to pixels using the screen density, for example 12 px at density
        // 3.
        mBorderPaint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
    }

    public void setBorderColor(int color) {
        mBorderPaint.setColor(color);
        invalidate();
    }

    public ImageView getIvPicture() {
        return mIvPicture;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Uses the smaller half-size, so a 200 × 100 view gets a circle of radius 50 centred at
        // (100, 50).
        float radius = Math.min(cx, cy);
        mClipPath.reset();
        mClipPath.addCircle(cx, cy, radius, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(mClipPath);
        // Children draw inside the clip. Restoring afterwards keeps the border from being clipped
        // too.
        super.dispatchDraw(canvas);
        canvas.restore();
        // Inset by half the stroke so the whole ring stays inside the circle. With a 12 px stroke
        // and radius 50, the ring is drawn at radius 44.
        canvas.drawCircle(cx, cy, radius - mBorderPaint.getStrokeWidth() / 2, mBorderPaint);
    }
}
