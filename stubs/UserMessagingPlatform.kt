// Stand-in for Google's User Messaging Platform (not served): no consent is ever required.
package com.google.android.ump

import android.app.Activity
import android.content.Context

class FormError(val message: String)

class ConsentInformation {
    enum class PrivacyOptionsRequirementStatus { NOT_REQUIRED, REQUIRED }

    val privacyOptionsRequirementStatus = PrivacyOptionsRequirementStatus.NOT_REQUIRED
    /**
     * Fixed true here, while the real value depends on the consent gathered.
     */
    fun canRequestAds() = true
    fun requestConsentInfoUpdate(activity: Activity, onSuccess: () -> Unit, onFailure: (FormError) -> Unit) = onSuccess()
}

object UserMessagingPlatform {
    private val consentInformation = ConsentInformation()
    fun getConsentInformation(context: Context) = consentInformation
    fun loadAndShowConsentFormIfRequired(activity: Activity, onDismissed: (FormError?) -> Unit) = onDismissed(null)
    fun showPrivacyOptionsForm(activity: Activity, onDismissed: (FormError?) -> Unit) =
        onDismissed(FormError("Privacy options are not required."))
}
