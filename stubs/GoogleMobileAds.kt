// Stand-in for the Google Mobile Ads SDK (not served; no ad network here), its interstitial and
// appopen classes folded into one package: no ad ever fills.
package com.google.android.gms.ads

import android.app.Activity
import android.content.Context
import android.widget.FrameLayout

class LoadAdError(val code: Int, val message: String)

class AdRequest {
    class Builder { fun build() = AdRequest() }
}

class AdSize {
    companion object { val BANNER = AdSize() }
}

abstract class AdLoadCallback<AdT> {
    open fun onAdLoaded(ad: AdT) {}
    open fun onAdFailedToLoad(error: LoadAdError) {}
}

abstract class FullScreenContentCallback {
    open fun onAdDismissedFullScreenContent() {}
}

class AdView(context: Context) : FrameLayout(context) {
    var adUnitId = ""
    fun setAdSize(size: AdSize) {}
    fun loadAd(request: AdRequest) {}
}

private fun noFill(callback: AdLoadCallback<*>) = callback.onAdFailedToLoad(LoadAdError(3, "No fill."))

abstract class InterstitialAdLoadCallback : AdLoadCallback<InterstitialAd>()

abstract class InterstitialAd {
    abstract var fullScreenContentCallback: FullScreenContentCallback?
    abstract fun show(activity: Activity)

    companion object {
        fun load(context: Context, id: String, request: AdRequest, callback: InterstitialAdLoadCallback) = noFill(callback)
    }
}

abstract class AppOpenAd {
    abstract fun show(activity: Activity)
    abstract class AppOpenAdLoadCallback : AdLoadCallback<AppOpenAd>()

    companion object {
        fun load(context: Context, id: String, request: AdRequest, callback: AppOpenAdLoadCallback) = noFill(callback)
    }
}
