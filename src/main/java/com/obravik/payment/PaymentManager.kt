package com.obravik.payment

import android.app.Activity
import android.content.Context
import com.android.billingclient.api.*
import com.android.billingclient.api.BillingClient.BillingResponseCode.OK
import com.android.billingclient.api.BillingClient.SkuType

/** What was bought on Google Play: the remove-ads purchase, or a plan. */
class PaymentManager private constructor() : PurchasesUpdatedListener {
    var isInAppPurchaseActive = false
        private set
    var currentPlan: String? = null
        private set
    private lateinit var billingClient: BillingClient

    /** Connects to billing and reads back the purchases made before. */
    fun init(context: Context) {
        billingClient = BillingClient.newBuilder(context).setListener(this).enablePendingPurchases().build()
        billingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(result: BillingResult) {
                if (result.responseCode != OK) return
                billingClient.queryPurchasesAsync(SkuType.INAPP) { _, list -> isInAppPurchaseActive = list.any { REMOVE_ADS in it.skus } }
                billingClient.queryPurchasesAsync(SkuType.SUBS) { _, list -> currentPlan = list.firstOrNull()?.skus?.first() }
            }

            override fun onBillingServiceDisconnected() {}
        })
    }

    fun purchase(activity: Activity, onUnavailable: () -> Unit) {
        val params = BillingFlowParams.newBuilder().setSku(REMOVE_ADS).setType(SkuType.INAPP).build()
        if (billingClient.launchBillingFlow(activity, params).responseCode != OK) onUnavailable()
    }

    override fun onPurchasesUpdated(result: BillingResult, purchases: List<Purchase>?) {
        if (result.responseCode == OK) purchases?.forEach {
            if (REMOVE_ADS in it.skus) isInAppPurchaseActive = true else currentPlan = it.skus.first()
        }
    }

    companion object {
        const val REMOVE_ADS = "remove_ads"
        val instance = PaymentManager()
    }
}
