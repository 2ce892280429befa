/*
 * Shared helpers: a preference wrapper with false and 0 defaults, dialogs for theme, rating and
 * removing ads, an analytics event and a store opener. The theme dialog saves the chosen index
 * under THEME, and CoreApplication maps it through themeModes again at start.
 */
package com.obravik.utils

import android.app.Activity
import android.content.*
import android.net.Uri
import android.os.Bundle
import android.util.Log
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDelegate.*
import androidx.preference.PreferenceManager
import com.google.firebase.analytics.FirebaseAnalytics
import com.obravik.CoreApplication
import com.obravik.app.R
import com.obravik.payment.PaymentManager
import com.obravik.utils.extension.toast

class TinyDB(context: Context) {
    private val preferences = PreferenceManager.getDefaultSharedPreferences(context)

    fun getBoolean(key: String) = preferences.getBoolean(key, false)
    /**
     * apply() writes in the background, but getters see the new value at once.
     */
    fun putBoolean(key: String, value: Boolean) = preferences.edit().putBoolean(key, value).apply()
    fun getInt(key: String) = preferences.getInt(key, 0)
    fun putInt(key: String, value: Int) = preferences.edit().putInt(key, value).apply()
}

object DialogUtil {
    /** THEME keeps the index chosen here, so 0 follows the system. */
    val themeModes = intArrayOf(MODE_NIGHT_FOLLOW_SYSTEM, MODE_NIGHT_NO, MODE_NIGHT_YES)

    fun showThemeSettingDialog(activity: Activity) {
        val tinyDB = CoreApplication.instance.tinyDB
        // The labels must stay in themeModes' order: picking Dark gives which 2, which is stored
        // as 2 and applied as MODE_NIGHT_YES.
        AlertDialog.Builder(activity).setSingleChoiceItems(arrayOf("Follow system", "Light", "Dark"), tinyDB.getInt("THEME")) { dialog, which ->
            tinyDB.putInt("THEME", which)
            setDefaultNightMode(themeModes[which])
            dialog.dismiss()
        }.show()
    }

    fun showRateDialog(activity: Activity) = AlertDialog.Builder(activity).setMessage("Please rate us in the store.")
        .setPositiveButton(R.string.rate) { _, _ -> openGooglePlay(activity, activity.packageName) }.show()

    /**
     * onUnavailable fires when billing does not answer OK to the flow launch.
     */
    fun showRemoveAdsDialog(activity: Activity) = AlertDialog.Builder(activity).setTitle(R.string.remove_ads_donate)
        .setPositiveButton("Buy") { _, _ -> PaymentManager.instance.purchase(activity) { activity.toast("Not available now.") } }
        .show()
}

object LogUtil {
    fun d(message: String = "") = Log.d("LogUtil", message)
}

object AnalyticsUtils {
    fun rateEvent(fromMenu: Boolean) = FirebaseAnalytics.getInstance(CoreApplication.instance)
        .logEvent("rate", Bundle().apply { putBoolean("from_menu", fromMenu) })
}

fun openGooglePlay(context: Context, packageName: String) {
    // Appends packageName to the prefix, so package a.b gives the details page for a.b.
    fun open(url: String) = context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url + packageName)))
    try {
        open("market://details?id=")
    } catch (e: ActivityNotFoundException) {
        // Reached when no app handles the market scheme; the web store page opens instead.
        open("https://play.google.com/store/apps/details?id=")
    }
}
