/* Stand-in for the Facebook Audience Network SDK (not rebuilt here): every load reports a no-fill error. */
package com.facebook.ads;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class AdOptionsView extends LinearLayout {
    public AdOptionsView(Context context, NativeAdBase ad, ViewGroup adLayout) {
        super(context);
    }
}
