// Stand-in for the Google Mobile Ads SDK: the type of a native ad's main image or video.
package com.google.android.gms.ads;

public interface MediaContent {
}
