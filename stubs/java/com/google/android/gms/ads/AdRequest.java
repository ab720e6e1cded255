/* Stand-in for the Google Mobile Ads SDK (not rebuilt here): every load reports "no fill". */
package com.google.android.gms.ads;

import android.os.Bundle;

public class AdRequest {
    /** What the real SDK answers when no ad is available. */
    public static final int ERROR_CODE_NO_FILL = 3;

    public static class Builder {
        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle extras) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
