/* Small replacement for the audio visualizer view library (not served): thin bars mirrored about the middle line. */
package com.chibde.visualizer;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

public class LineBarVisualizer extends BaseVisualizer {
    private static final int BARS = 64;

    public LineBarVisualizer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void draw(Canvas canvas, int width, int height) {
        float middle = height / 2f;
        canvas.drawLine(0, middle, width, middle, paint);
        for (int bar = 0; bar < BARS; bar++) {
            float x = (bar + 0.5f) * width / BARS;
            float half = middle * level(bar * bytes.length / BARS);
            canvas.drawLine(x, middle - half, x, middle + half, paint);
        }
    }
}
