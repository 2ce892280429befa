package com.obravik.ads

import android.app.Activity
import android.view.*
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.*
import com.google.android.gms.ads.*
import com.google.android.ump.*
import com.obravik.app.R

/** Built before the activity's onCreate, so it uses the activity only from its methods. */
class AdsManager(private val activity: AppCompatActivity, private val onNext: () -> Unit) {
    val adsConsentManager = AdsConsentManager(activity)
    private var interstitialAd: InterstitialAd? = null
    private var appOpenAd: AppOpenAd? = null

    fun checkGDPR(container: ViewGroup, onReady: () -> Unit) = adsConsentManager.gatherConsent {
        if (adsConsentManager.canRequestAds) onReady() else container.visibility = View.GONE
    }

    /** The app-open ad shows once, when the activity next comes back to the front. */
    fun loadResumeAds() {
        activity.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_START) appOpenAd?.show(activity).also { appOpenAd = null }
        })
        AppOpenAd.load(activity, activity.getString(R.string.app_open), AdRequest.Builder().build(),
            object : AppOpenAd.AppOpenAdLoadCallback() {
                override fun onAdLoaded(ad: AppOpenAd) { appOpenAd = ad }
            })
    }

    fun loadBanner(container: ViewGroup, adUnitId: Int) {
        val adView = AdView(activity)
        adView.adUnitId = activity.getString(adUnitId)
        adView.setAdSize(AdSize.BANNER)
        container.removeAllViews()
        container.addView(adView)
        adView.loadAd(AdRequest.Builder().build())
    }

    fun loadInterstitial(adUnitId: Int) = InterstitialAd.load(activity, activity.getString(adUnitId),
        AdRequest.Builder().build(), object : InterstitialAdLoadCallback() {
            override fun onAdLoaded(ad: InterstitialAd) { interstitialAd = ad }
        })

    /** Shows the loaded interstitial and calls onNext when it is closed; with none loaded, at once. */
    fun showInterstitial() {
        val ad = interstitialAd ?: return onNext()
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

    /** Updates consent, shows the consent form where one is required, then calls onDone. */
    fun gatherConsent(onDone: (FormError?) -> Unit) = consent.requestConsentInfoUpdate(activity,
        ConsentRequestParameters.Builder().build(), { UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity, onDone) }, onDone)

    fun showPrivacyOptionsForm(activity: Activity, onDismissed: (FormError?) -> Unit) =
        UserMessagingPlatform.showPrivacyOptionsForm(activity, onDismissed)
}
