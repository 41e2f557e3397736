// Stand-in for the Google Mobile Ads SDK: an ad load failure.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
}
