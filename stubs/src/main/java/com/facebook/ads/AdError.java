// Stand-in for the Meta Audience Network SDK.
package com.facebook.ads;

public class AdError {
    /** Reported by every stand-in load whose placement id is null or empty. */
    public static final AdError NO_FILL = new AdError();

    private AdError() {
    }
}
