/* Small replacement for the scaling view pager library (not served): a ViewPager that shrinks the pages beside the current one. */
package com.jinqiu.view.scaleviewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class ScaleViewPager extends ViewPager {
    /** How much smaller a page one position away is drawn. */
    private static final float SIDE_SHRINK = 0.15f;

    public ScaleViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setPageTransformer(false, new PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                float scale = 1 - SIDE_SHRINK * Math.min(1f, Math.abs(position));
                page.setScaleX(scale);
                page.setScaleY(scale);
            }
        });
    }
}
