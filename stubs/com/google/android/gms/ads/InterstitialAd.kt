// Stand-in for Google Mobile Ads' interstitial: loadAd fills it with a blank ad on the main looper;
// show() only logs that the blank ad was shown.
package com.google.android.gms.ads

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log

class InterstitialAd(context: Context) {
    var adUnitId: String? = null
    var adListener: AdListener? = null
    var isLoaded = false
        private set

    fun loadAd(request: AdRequest) {
        Handler(Looper.getMainLooper()).post {
            isLoaded = true
            adListener?.onAdLoaded()
        }
    }

    fun show() {
        Log.i("InterstitialAd", "Blank ad shown for $adUnitId")
    }
}
