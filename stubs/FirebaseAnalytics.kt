// Stand-in for Firebase Analytics (not served): records each event as a log line.
package com.google.firebase.analytics

import android.content.Context
import android.os.Bundle
import android.util.Log

class FirebaseAnalytics {
    /**
     * Only writes a log line here; the real logEvent records the event for Analytics.
     */
    fun logEvent(name: String, params: Bundle?) = Log.i("FirebaseAnalytics", "$name $params")

    companion object {
        private val instance = FirebaseAnalytics()
        fun getInstance(context: Context) = instance
    }
}
