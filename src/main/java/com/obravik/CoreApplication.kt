/*
 * Sets the static instance, opens the preference store, counts launches, reapplies the saved night
 * mode and starts billing; isGodMode reads the billing state that BaseActivity checks before
 * loading ads.
 */
package com.obravik

import android.app.Application
import androidx.appcompat.app.AppCompatDelegate
import com.obravik.payment.PaymentManager
import com.obravik.utils.DialogUtil
import com.obravik.utils.TinyDB

class CoreApplication : Application() {
    lateinit var tinyDB: TinyDB

    val isGodMode get() = PaymentManager.instance.run { isInAppPurchaseActive || currentPlan != null }

    override fun onCreate() {
        super.onCreate()
        instance = this
        tinyDB = TinyDB(this)
        // A missing COUNTER reads as 0, so the first start stores 1.
        tinyDB.putInt("COUNTER", tinyDB.getInt("COUNTER") + 1)
        AppCompatDelegate.setDefaultNightMode(DialogUtil.themeModes[tinyDB.getInt("THEME")])
        PaymentManager.instance.init(this)
    }

    companion object {
        lateinit var instance: CoreApplication
    }
}
