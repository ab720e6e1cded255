/* Stand-in for the Facebook Audience Network SDK (not rebuilt here): every load reports a no-fill error. */
package com.facebook.ads;

public interface Ad {
}
