package com.obravik.app

import android.app.Activity
import android.content.DialogInterface.*
import android.hardware.*
import android.os.*
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDelegate.*
import androidx.appcompat.widget.Toolbar
import com.android.billingclient.api.*
import com.google.android.gms.ads.AdView
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.obravik.CoreApplication
import com.obravik.payment.PaymentManager
import java.time.Duration
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.*

@RunWith(RobolectricTestRunner::class)
class AppTest {
    private val app get() = CoreApplication.instance
    private val looper get() = shadowOf(Looper.getMainLooper())
    private val sensors get() = shadowOf(app.getSystemService(SensorManager::class.java))
    private val vibrated get() = shadowOf(app.getSystemService(Vibrator::class.java)).milliseconds
    private val magnet = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD)
    private lateinit var controller: ActivityController<MainActivity>

    /** Starts the activity that the manifest's launcher intent resolves to, as Android does. */
    @Suppress("UNCHECKED_CAST")
    private fun launch(): Activity {
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        return Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()
    }

    private fun main(): MainActivity {
        sensors.addSensor(magnet)
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        return controller.get()
    }

    /** Sends a magnetometer reading, if any, then waits for the detector's timer to tick. */
    private fun sense(z: Float?) {
        z?.let { sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(magnet, floatArrayOf(0f, 0f, it)).build()) }
        Thread.sleep(1200)
        looper.idle()
    }

    private fun item(activity: Activity, id: Int) =
        looper.idle().let { activity.findViewById<Toolbar>(androidx.appcompat.R.id.action_bar)!!.menu.findItem(id) }

    private fun dialog() = ShadowDialog.getLatestDialog() as AlertDialog

    private fun press(button: Int) = dialog().getButton(button).performClick().also { looper.idle() }

    private fun opened(activity: Activity) = shadowOf(activity).nextStartedActivity

    @Test
    fun start() = launch().let { println("Screen: " + (opened(it)?.component?.shortClassName ?: it.localClassName)) }

    @Test
    fun introShowsOnFirstStartOnly() {
        val intro = launch() as IntroActivity
        val skip = arrayListOf<View>()
        intro.window.decorView.findViewsWithText(skip, "Skip", View.FIND_VIEWS_WITH_TEXT)
        skip[0].performClick()
        assertTrue(app.tinyDB.getBoolean("INTRO") && intro.isFinishing)
        assertEquals(".MainActivity", opened(intro).component!!.shortClassName)
        assertEquals(".MainActivity", opened(launch()).component!!.shortClassName)
    }

    @Test
    fun detectorCalibratesThenMeasures() {
        val main = main()
        looper.idleFor(Duration.ofMillis(500))
        assertEquals("Calibrate Done", ShadowToast.getTextOfLatestToast())
        sense(250f)
        assertEquals(74.0, main.binding.meter.value, 0.0)
        assertEquals("Scanning...", main.binding.txtResult.text)
        sense(1000f)
        assertEquals(100.0, main.binding.meter.value, 0.0)
        assertEquals("Metal detected", main.binding.txtResult.text)
        assertTrue(ShadowToneGenerator.getPlayedTones().isEmpty() && vibrated == 0L)
    }

    @Test
    fun calibrateMakesCurrentValueZero() {
        val main = main()
        sense(1000f)
        main.binding.btnCalibrate.performClick()
        assertEquals(200L, vibrated)
        sense(null)
        assertEquals(0.0, main.binding.meter.value, 0.0)
    }

    @Test
    fun settingSwitchesTurnOnSoundAndVibration() {
        val main = main()
        shadowOf(main).clickMenuItem(R.id.action_setting)
        val setting = Robolectric.buildActivity(SettingActivity::class.java, opened(main)).setup().get()
        for (key in listOf("SOUND", "VIBRATE")) setting.window.decorView.findViewWithTag<View>(key).performClick()
        sense(1000f)
        assertTrue(ShadowToneGenerator.getPlayedTones().isNotEmpty() && vibrated == 200L)
        controller.pause() // stops the timer, whose beeps would reach later tests
    }

    @Test
    fun menuOpensAboutAndGuide() {
        val main = main()
        shadowOf(main).clickMenuItem(R.id.action_about)
        assertEquals(".AboutActivity", opened(main).component!!.shortClassName)
        shadowOf(main).clickMenuItem(R.id.action_guide)
        assertEquals(".GuideActivity", opened(main).component!!.shortClassName)
    }

    @Test
    fun themeIsAppliedAndKeptOverRestart() {
        shadowOf(main()).clickMenuItem(R.id.action_theme)
        dialog().listView.performItemClick(null, 2, 0)
        assertEquals(MODE_NIGHT_YES, getDefaultNightMode())
        setDefaultNightMode(MODE_NIGHT_NO)
        app.onCreate()
        assertEquals(MODE_NIGHT_YES, getDefaultNightMode())
    }

    @Test
    fun adsAndRemoveAdsItemFollowPurchase() {
        var main = main()
        assertEquals(app.getString(R.string.remove_ads_donate), item(main, R.id.action_purchase).title)
        assertTrue(main.binding.bannerAdViewContainer.getChildAt(0) is AdView)
        shadowOf(main).clickMenuItem(R.id.action_purchase)
        press(BUTTON_POSITIVE)
        assertEquals("Not available now.", ShadowToast.getTextOfLatestToast())
        PaymentManager.instance.onPurchasesUpdated(BillingResult(), listOf(Purchase("{\"productIds\":[\"remove_ads\"]}", "")))
        main = main()
        assertFalse(item(main, R.id.action_purchase).isVisible)
        assertEquals(0, main.binding.bannerAdViewContainer.childCount)
    }

    @Test
    fun proItemOpensRemoteConfigPackageInStore() {
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(mapOf("MENU_PRO" to ""))
        assertFalse(item(main(), R.id.action_pro).isVisible)
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(mapOf("MENU_PRO" to "com.example.pro"))
        val main = main()
        shadowOf(main).clickMenuItem(R.id.action_pro)
        assertEquals("market://details?id=com.example.pro", opened(main).dataString)
    }

    @Test
    fun privacyItemHiddenWhenNotRequired() = assertFalse(item(main(), R.id.action_privacy_settings).isVisible)

    @Test
    fun backAsksForRatingOnceOnSecondStartThenExitsOnDoublePress() {
        app.onCreate()
        val main = main()
        main.onBackPressedDispatcher.onBackPressed()
        press(BUTTON_NEGATIVE)
        press(BUTTON_POSITIVE)
        assertEquals("market://details?id=com.obravik.app", opened(main).dataString)
        main.onBackPressedDispatcher.onBackPressed()
        assertEquals(app.getString(R.string.msg_press_one_again), ShadowToast.getTextOfLatestToast())
        main.onBackPressedDispatcher.onBackPressed()
        assertTrue(main.isFinishing)
    }
}
