package com.obravik.utils

import android.app.Activity
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDelegate.*
import com.obravik.CoreApplication
import com.obravik.app.R
import com.obravik.payment.PaymentManager
import com.obravik.utils.extension.toast

object DialogUtil {
    /** Night modes in the order of R.array.themes; THEME keeps the index, so 0 follows the system. */
    val themeModes = intArrayOf(MODE_NIGHT_FOLLOW_SYSTEM, MODE_NIGHT_NO, MODE_NIGHT_YES)

    fun showThemeSettingDialog(activity: Activity) {
        val tinyDB = CoreApplication.instance.tinyDB
        AlertDialog.Builder(activity).setSingleChoiceItems(R.array.themes, tinyDB.getInt("THEME")) { dialog, which ->
            tinyDB.putInt("THEME", which)
            setDefaultNightMode(themeModes[which])
            dialog.dismiss()
        }.show()
    }

    fun showRateDialog(activity: Activity) {
        AlertDialog.Builder(activity).setMessage("Please rate this app in the store.")
            .setPositiveButton(R.string.rate) { _, _ -> openGooglePlay(activity, activity.packageName) }
            .setNegativeButton(android.R.string.cancel, null).show()
    }

    fun showRemoveAdsDialog(activity: Activity) {
        AlertDialog.Builder(activity).setTitle(R.string.remove_ads_donate).setMessage("Buy once to remove all ads.")
            .setPositiveButton("Buy") { _, _ -> PaymentManager.instance.purchase(activity) { activity.toast("Not available now.") } }
            .setNegativeButton(android.R.string.cancel, null).show()
    }
}
