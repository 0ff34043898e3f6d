package com.belvotia.equalizerplus.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws what the visualizer captures: the FFT as coloured bars from the bottom, and the waveform as
 * a white line across the middle.
 */
public class VisualizerView extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float[] mHsv = {0, 1, 1};
    private byte[] mWaveform;
    private byte[] mFft;

    public VisualizerView(Context context) {
        this(context, null);
    }

    public VisualizerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void updateWaveform(byte[] waveform) {
        mWaveform = waveform;
        invalidate();
    }

    public void updateFft(byte[] fft) {
        mFft = fft;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        if (mFft != null && mFft.length >= 2) {
            // Byte 0 is the DC level and the rest come as real and imaginary pairs; each pair's
            // magnitude is a bar.
            int bars = mFft.length / 2;
            float barWidth = width / (float) bars;
            for (int i = 0; i < bars; i++) {
                float magnitude = i == 0 ? Math.abs(mFft[0])
                        : (float) Math.hypot(mFft[2 * i], mFft[2 * i + 1]);
                mHsv[0] = 360f * i / bars;
                mPaint.setColor(Color.HSVToColor(mHsv));
                canvas.drawRect(i * barWidth, height * (1 - Math.min(1, magnitude / 128)),
                        (i + 1) * barWidth - 1, height, mPaint);
            }
        }
        if (mWaveform != null && mWaveform.length >= 2) {
            // Waveform samples are unsigned 8-bit values around 128.
            mPaint.setColor(Color.WHITE);
            for (int i = 1; i < mWaveform.length; i++) {
                canvas.drawLine(width * (i - 1) / (float) (mWaveform.length - 1), height * (mWaveform[i - 1] & 0xFF) / 255f,
                        width * i / (float) (mWaveform.length - 1), height * (mWaveform[i] & 0xFF) / 255f, mPaint);
            }
        }
    }
}
