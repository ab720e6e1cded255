/* Small replacement for the audio visualizer view library (not served): vertical bars from the bottom. */
package com.chibde.visualizer;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

public class BarVisualizer extends BaseVisualizer {
    private static final int BARS = 32;

    public BarVisualizer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void draw(Canvas canvas, int width, int height) {
        float barWidth = (float) width / BARS;
        for (int bar = 0; bar < BARS; bar++) {
            float top = height * (1 - level(bar * bytes.length / BARS));
            canvas.drawRect(bar * barWidth + 1, top, (bar + 1) * barWidth - 1, height, paint);
        }
    }
}
