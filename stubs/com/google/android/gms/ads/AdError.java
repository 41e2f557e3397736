// Stand-in for the Google Mobile Ads SDK: an ad failure.
package com.google.android.gms.ads;

public class AdError {
}
