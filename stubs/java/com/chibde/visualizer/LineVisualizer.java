/* Small replacement for the audio visualizer view library (not served): the waveform as one line. */
package com.chibde.visualizer;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

public class LineVisualizer extends BaseVisualizer {

    public LineVisualizer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void draw(Canvas canvas, int width, int height) {
        float[] points = new float[(bytes.length - 1) * 4];
        for (int i = 0; i < bytes.length - 1; i++) {
            points[i * 4] = (float) width * i / (bytes.length - 1);
            points[i * 4 + 1] = height * (bytes[i] & 0xFF) / 255f;
            points[i * 4 + 2] = (float) width * (i + 1) / (bytes.length - 1);
            points[i * 4 + 3] = height * (bytes[i + 1] & 0xFF) / 255f;
        }
        canvas.drawLines(points, paint);
    }
}
