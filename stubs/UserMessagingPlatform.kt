// Stand-in for Google's User Messaging Platform (not served; no consent service here): consent is
// never required, so ads may always be requested and there are no privacy options.
package com.google.android.ump

import android.app.Activity
import android.content.Context

class FormError(val message: String)

class ConsentRequestParameters {
    class Builder { fun build() = ConsentRequestParameters() }
}

class ConsentInformation {
    enum class PrivacyOptionsRequirementStatus { NOT_REQUIRED, REQUIRED }

    val privacyOptionsRequirementStatus = PrivacyOptionsRequirementStatus.NOT_REQUIRED
    fun canRequestAds() = true
    fun requestConsentInfoUpdate(
        activity: Activity, params: ConsentRequestParameters, onSuccess: () -> Unit, onFailure: (FormError) -> Unit
    ) = onSuccess()
}

object UserMessagingPlatform {
    private val consentInformation = ConsentInformation()
    fun getConsentInformation(context: Context) = consentInformation
    fun loadAndShowConsentFormIfRequired(activity: Activity, onDismissed: (FormError?) -> Unit) = onDismissed(null)
    fun showPrivacyOptionsForm(activity: Activity, onDismissed: (FormError?) -> Unit) =
        onDismissed(FormError("Privacy options are not required."))
}
