/*
 * Wraps ad consent and ad loading for one activity: checkGDPR runs onReady only when ads may be
 * requested, an app-open ad shows as soon as it loads, and an interstitial is loaded ahead and
 * held until showInterstitial, which always ends in onNext.
 */
package com.obravik.ads

import android.app.Activity
import android.view.*
import com.google.android.gms.ads.*
import com.google.android.ump.*
import com.obravik.app.R

class AdsManager(private val activity: Activity, private val onNext: () -> Unit) {
    val adsConsentManager = AdsConsentManager(activity)
    private var interstitialAd: InterstitialAd? = null

    /**
     * Any FormError is ignored; the outcome depends only on canRequestAds after the consent step.
     */
    fun checkGDPR(container: ViewGroup, onReady: () -> Unit) = adsConsentManager.gatherConsent {
        if (adsConsentManager.canRequestAds) onReady() else container.visibility = View.GONE
    }

    fun loadResumeAds() = AppOpenAd.load(activity, activity.getString(R.string.app_open), AdRequest.Builder().build(),
        object : AppOpenAd.AppOpenAdLoadCallback() {
            override fun onAdLoaded(ad: AppOpenAd) = ad.show(activity)
        })

    fun loadBanner(container: ViewGroup, adUnitId: Int) {
        // Clearing first keeps one banner in the container when this runs again.
        container.removeAllViews()
        container.addView(AdView(activity).apply {
            this.adUnitId = activity.getString(adUnitId)
            setAdSize(AdSize.BANNER)
            loadAd(AdRequest.Builder().build())
        })
    }

    fun loadInterstitial(adUnitId: Int) = InterstitialAd.load(activity, activity.getString(adUnitId),
        AdRequest.Builder().build(), object : InterstitialAdLoadCallback() {
            override fun onAdLoaded(ad: InterstitialAd) { interstitialAd = ad }
        })

    fun showInterstitial() {
        // With no ad held, onNext runs at once so the caller's flow goes on.
        val ad = interstitialAd ?: return onNext()
        // Cleared before showing, so each loaded ad shows only once.
        interstitialAd = null
        ad.fullScreenContentCallback = object : FullScreenContentCallback() {
            override fun onAdDismissedFullScreenContent() = onNext()
        }
        ad.show(activity)
    }
}

class AdsConsentManager(private val activity: Activity) {
    private val consent by lazy { UserMessagingPlatform.getConsentInformation(activity) }
    val canRequestAds get() = consent.canRequestAds()
    val isPrivacyOptionsRequired get() =
        consent.privacyOptionsRequirementStatus == ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED

    /**
     * A failed info update calls onDone with its error; otherwise the form shows only if required,
     * then onDone gets its result.
     */
    fun gatherConsent(onDone: (FormError?) -> Unit) =
        consent.requestConsentInfoUpdate(activity, { UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity, onDone) }, onDone)

    fun showPrivacyOptionsForm(activity: Activity, onDismissed: (FormError?) -> Unit) =
        UserMessagingPlatform.showPrivacyOptionsForm(activity, onDismissed)
}
