/*
 * Loads and shows AdMob banner and interstitial ads, and logs errors instead of throwing them.
 * Interstitials come two ways. loadInterAds starts a load and returns the ad, to be passed to
 * showInteristialAd once it reports loaded. loadAndShowInterAds shows its ad from the load
 * callback. checkAndShowInterAd gates that second path with a shared call counter.
 */
package com.vt.bico

import android.content.Context
import android.util.Log
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.InterstitialAd

object AdUtils {

    /**
     * Shared by every caller of this object and held only in memory, so the count starts again
     * from 0 in a new process.
     */
    var interCount = 0

    // Shows an interstitial on every fifth call.
    fun checkAndShowInterAd(context: Context) {
        interCount++
        if (interCount % 5 == 0) {
            loadAndShowInterAds(context)
        }
    }

    fun showBannerAds(adView: AdView) {
        try {
            val adRequest = AdRequest.Builder().build()
            adView.loadAd(adRequest)
            adView.adListener = object : AdListener() {
                override fun onAdFailedToLoad(errorCode: Int) {
                    Log.d("AdUtils", "Error: $errorCode")
                }
            }
        } catch (e: Exception) {
            Log.e("AdUtils", "Exception: ${e.message}")
        }
    }


    /**
     * Returns as soon as the request is sent, when the ad is usually not loaded yet, so callers
     * pass it to showInteristialAd later. It is null only when setup threw.
     */
    fun loadInterAds(context: Context): InterstitialAd? {
        try {
            val interAd = InterstitialAd(context)
            interAd.adUnitId = context.getString(R.string.inter_ad_id)
            val adRequest = AdRequest.Builder().build()
            interAd.loadAd(adRequest)
            return interAd
        } catch (e: Exception) {
            Log.e("AdUtils", "loadInterAds Exception: ${e.message}")
        }
        return null
    }

    /**
     * Builds a new ad on each call and shows it from onAdLoaded, so the caller keeps no reference.
     */
    fun loadAndShowInterAds(context: Context) {
        try {
            val interAd = InterstitialAd(context)
            interAd.adUnitId = context.getString(R.string.inter_ad_id)
            val adRequest = AdRequest.Builder().build()
            interAd.loadAd(adRequest)
            interAd.adListener = object : AdListener() {
                override fun onAdLoaded() {
                    if (interAd.isLoaded)
                        interAd.show()
                }
            }
        } catch (e: Exception) {
            Log.e("AdUtils", "loadInterAds Exception: ${e.message}")
        }
    }

    fun showInteristialAd(interAd: InterstitialAd) {
        try {
            if (interAd.isLoaded)
                interAd.show()
        } catch (e: Exception) {
        }
    }

}
