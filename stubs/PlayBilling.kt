// Stand-in for Google Play Billing (not served): nothing is for sale, so all stays unpaid.
package com.android.billingclient.api

import android.app.Activity
import android.content.Context
import org.json.JSONObject

class BillingResult(val responseCode: Int = BillingClient.BillingResponseCode.OK)

class Purchase(originalJson: String, signature: String) {
    val skus = listOf(JSONObject(originalJson).getString("productId"))
}

class BillingFlowParams {
    class Builder {
        fun setSku(sku: String) = this
        fun build() = BillingFlowParams()
    }

    companion object { fun newBuilder() = Builder() }
}

fun interface PurchasesUpdatedListener { fun onPurchasesUpdated(result: BillingResult, purchases: List<Purchase>?) }
fun interface BillingClientStateListener { fun onBillingSetupFinished(result: BillingResult) }

class BillingClient {
    object BillingResponseCode { const val OK = 0; const val ITEM_UNAVAILABLE = 4 }
    object SkuType { const val INAPP = "inapp" }

    class Builder {
        /**
         * The listener is dropped here; the real client delivers purchase updates to it.
         */
        fun setListener(listener: PurchasesUpdatedListener) = this
        fun build() = BillingClient()
    }

    fun startConnection(listener: BillingClientStateListener) = listener.onBillingSetupFinished(BillingResult())
    fun queryPurchasesAsync(type: String, listener: (BillingResult, List<Purchase>) -> Unit) = listener(BillingResult(), listOf())
    /**
     * Always ITEM_UNAVAILABLE here; the real call opens the Play purchase screen.
     */
    fun launchBillingFlow(activity: Activity, params: BillingFlowParams) = BillingResult(BillingResponseCode.ITEM_UNAVAILABLE)

    companion object { fun newBuilder(context: Context) = Builder() }
}
