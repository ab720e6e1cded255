/*
 * Small replacement for the audio visualizer view library (not served): the shared part of the five
 * views. setPlayer captures the audio session's waveform with android.media.audiofx.Visualizer and
 * redraws with each capture; each subclass draws it in its own shape.
 */
package com.chibde.visualizer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.audiofx.Visualizer;
import android.util.AttributeSet;
import android.view.View;

public abstract class BaseVisualizer extends View {
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** The last waveform captured: unsigned 8-bit samples, 128 is silence. */
    protected byte[] bytes;
    private Visualizer visualizer;

    public BaseVisualizer(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(4f);
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    /** Starts capturing the given audio session, replacing any earlier capture. */
    public void setPlayer(int audioSessionId) {
        if (visualizer != null) {
            visualizer.release();
        }
        visualizer = new Visualizer(audioSessionId);
        visualizer.setEnabled(false);
        visualizer.setDataCaptureListener(new Visualizer.OnDataCaptureListener() {
            @Override
            public void onWaveFormDataCapture(Visualizer v, byte[] waveform, int samplingRate) {
                bytes = waveform;
                invalidate();
            }

            @Override
            public void onFftDataCapture(Visualizer v, byte[] fft, int samplingRate) {
            }
        }, Visualizer.getMaxCaptureRate() / 2, true, false);
        visualizer.setEnabled(true);
    }

    /** The sample at index i as a level from 0 (silence) to 1 (full scale). */
    protected float level(int i) {
        return Math.abs((bytes[i] & 0xFF) - 128) / 128f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bytes != null && bytes.length > 0) {
            draw(canvas, getWidth(), getHeight());
        }
    }

    protected abstract void draw(Canvas canvas, int width, int height);
}
