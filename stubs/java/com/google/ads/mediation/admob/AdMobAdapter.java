/* Stand-in for the Google Mobile Ads SDK (not rebuilt here): every load reports "no fill". */
package com.google.ads.mediation.admob;

/** Only named as the key of the network extras. */
public class AdMobAdapter {
}
