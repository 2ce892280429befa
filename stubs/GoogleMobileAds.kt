// Stand-in for the Google Mobile Ads SDK (not served), in one package: no ad ever fills.
package com.google.android.gms.ads

import android.app.Activity
import android.content.Context
import android.widget.FrameLayout

class LoadAdError
class AdRequest { class Builder { fun build() = AdRequest() } }
class AdSize { companion object { val BANNER = AdSize() } }
abstract class FullScreenContentCallback { open fun onAdDismissedFullScreenContent() {} }

abstract class AdLoadCallback<AdT> {
    open fun onAdLoaded(ad: AdT) {}
    open fun onAdFailedToLoad(error: LoadAdError) {}
}

class AdView(context: Context) : FrameLayout(context) {
    var adUnitId = ""
    fun setAdSize(size: AdSize) {}
    /**
     * Does nothing here; the real AdView requests and shows a banner.
     */
    fun loadAd(request: AdRequest) {}
}

abstract class InterstitialAdLoadCallback : AdLoadCallback<InterstitialAd>()

abstract class InterstitialAd {
    abstract var fullScreenContentCallback: FullScreenContentCallback?
    abstract fun show(activity: Activity)

    companion object {
        // Fails at once here; the real load works in the background and may fill.
        fun load(context: Context, id: String, request: AdRequest, callback: InterstitialAdLoadCallback) =
            callback.onAdFailedToLoad(LoadAdError())
    }
}

abstract class AppOpenAd {
    abstract fun show(activity: Activity)
    abstract class AppOpenAdLoadCallback : AdLoadCallback<AppOpenAd>()

    companion object {
        fun load(context: Context, id: String, request: AdRequest, callback: AppOpenAdLoadCallback) =
            callback.onAdFailedToLoad(LoadAdError())
    }
}
