// Stand-in for the AppLovin MAX SDK.
package com.applovin.mediation;

/**
 * Unlike the AppLovin MaxAd, this declares no methods.
 */
public interface MaxAd {
}
