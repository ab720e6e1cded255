/* Small replacement for the audio visualizer view library (not served): bars standing out of a circle. */
package com.chibde.visualizer;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

public class CircleBarVisualizer extends BaseVisualizer {
    private static final int BARS = 60;

    public CircleBarVisualizer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void draw(Canvas canvas, int width, int height) {
        float radius = Math.min(width, height) / 4f;
        for (int bar = 0; bar < BARS; bar++) {
            double angle = 2 * Math.PI * bar / BARS;
            float length = radius * level(bar * bytes.length / BARS);
            float cos = (float) Math.cos(angle), sin = (float) Math.sin(angle);
            canvas.drawLine(width / 2f + radius * cos, height / 2f + radius * sin,
                    width / 2f + (radius + length) * cos, height / 2f + (radius + length) * sin, paint);
        }
    }
}
