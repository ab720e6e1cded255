/* Small replacement for the audio visualizer view library (not served): a ring whose radius follows the loudness. */
package com.chibde.visualizer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

public class CircleVisualizer extends BaseVisualizer {

    public CircleVisualizer(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
    }

    @Override
    protected void draw(Canvas canvas, int width, int height) {
        float sum = 0;
        for (int i = 0; i < bytes.length; i++) {
            sum += level(i);
        }
        float maxRadius = Math.min(width, height) / 2f;
        canvas.drawCircle(width / 2f, height / 2f, maxRadius * (0.3f + 0.7f * sum / bytes.length), paint);
    }
}
