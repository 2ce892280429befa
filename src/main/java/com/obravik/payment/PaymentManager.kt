/*
 * Process-wide billing state: init connects and feeds owned in-app purchases into
 * onPurchasesUpdated, which also receives later purchase updates, and that handler sets the flags
 * that CoreApplication.isGodMode reads.
 */
package com.obravik.payment

import android.app.Activity
import android.content.Context
import com.android.billingclient.api.*
import com.android.billingclient.api.BillingClient.BillingResponseCode.OK

class PaymentManager private constructor() : PurchasesUpdatedListener {
    var isInAppPurchaseActive = false
        private set
    var currentPlan: String? = null
        private set
    private lateinit var client: BillingClient

    fun init(context: Context) {
        // After this reset, only onPurchasesUpdated can turn the flag on again.
        isInAppPurchaseActive = false
        client = BillingClient.newBuilder(context).setListener(this).build()
        client.startConnection { if (it.responseCode == OK) client.queryPurchasesAsync(BillingClient.SkuType.INAPP, ::onPurchasesUpdated) }
    }

    fun purchase(activity: Activity, onUnavailable: () -> Unit) {
        if (client.launchBillingFlow(activity, BillingFlowParams.newBuilder().setSku(REMOVE_ADS).build()).responseCode != OK) onUnavailable()
    }

    override fun onPurchasesUpdated(result: BillingResult, purchases: List<Purchase>?) {
        if (result.responseCode == OK) purchases?.forEach {
            // For example, skus [remove_ads] turn the flag on, while [x] makes x the current plan;
            // this handler never clears either.
            if (REMOVE_ADS in it.skus) isInAppPurchaseActive = true else currentPlan = it.skus.first()
        }
    }

    companion object {
        const val REMOVE_ADS = "remove_ads"
        val instance = PaymentManager()
    }
}
