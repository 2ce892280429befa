package com.obravik.utils

import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics
import com.obravik.CoreApplication

object AnalyticsUtils {
    fun rateEvent(fromMenu: Boolean) = FirebaseAnalytics.getInstance(CoreApplication.instance)
        .logEvent("rate", Bundle().apply { putBoolean("from_menu", fromMenu) })
}
