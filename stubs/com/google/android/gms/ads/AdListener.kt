// Stand-in for Google Mobile Ads' AdListener: the callbacks that the stand-in ads make.
package com.google.android.gms.ads

abstract class AdListener {
    open fun onAdLoaded() {}
    open fun onAdFailedToLoad(errorCode: Int) {}
}
