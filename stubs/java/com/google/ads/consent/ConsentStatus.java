/* Stand-in for the Google consent SDK (not rebuilt here): it keeps the status the app sets, and the location is unknown. */
package com.google.ads.consent;

public enum ConsentStatus {
    UNKNOWN, NON_PERSONALIZED, PERSONALIZED
}
