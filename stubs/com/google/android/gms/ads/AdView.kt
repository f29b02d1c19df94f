// Stand-in for Google Mobile Ads' banner view: a blank view that "loads" a blank ad on the main looper.
package com.google.android.gms.ads

import android.content.Context
import android.util.AttributeSet
import android.view.View

class AdView(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    var adListener: AdListener? = null

    fun loadAd(request: AdRequest) {
        post { adListener?.onAdLoaded() }
    }
}
