// Stand-in for Google Play Billing (not served; no store here): it sells nothing and reports no
// purchase, so every answer is unpaid.
package com.android.billingclient.api

import android.app.Activity
import android.content.Context
import org.json.JSONObject

class BillingResult(val responseCode: Int = BillingClient.BillingResponseCode.OK)

class Purchase(originalJson: String, signature: String) {
    val skus = JSONObject(originalJson).getJSONArray("productIds").let { ids -> List(ids.length()) { ids.getString(it) } }
}

class BillingFlowParams {
    class Builder {
        fun setSku(sku: String) = this
        fun setType(type: String) = this
        fun build() = BillingFlowParams()
    }

    companion object { fun newBuilder() = Builder() }
}

fun interface PurchasesUpdatedListener {
    fun onPurchasesUpdated(result: BillingResult, purchases: List<Purchase>?)
}

interface BillingClientStateListener {
    fun onBillingSetupFinished(result: BillingResult)
    fun onBillingServiceDisconnected()
}

class BillingClient {
    object BillingResponseCode { const val OK = 0; const val ITEM_UNAVAILABLE = 4 }
    object SkuType { const val INAPP = "inapp"; const val SUBS = "subs" }

    class Builder {
        fun setListener(listener: PurchasesUpdatedListener) = this
        fun enablePendingPurchases() = this
        fun build() = BillingClient()
    }

    fun startConnection(listener: BillingClientStateListener) = listener.onBillingSetupFinished(BillingResult())
    fun queryPurchasesAsync(type: String, listener: (BillingResult, List<Purchase>) -> Unit) = listener(BillingResult(), listOf())
    fun launchBillingFlow(activity: Activity, params: BillingFlowParams) = BillingResult(BillingResponseCode.ITEM_UNAVAILABLE)

    companion object { fun newBuilder(context: Context) = Builder() }
}
