/*
 * Robolectric tests that drive the app: a fake magnetic sensor feeds the detector, menu clicks
 * come back as started intents, and dialogs, toasts, tones and vibration are read through shadows.
 * No ad ever fills and nothing can be bought here, so purchases are fed to onPurchasesUpdated
 * directly.
 */
package com.obravik.app

import android.app.Activity
import android.hardware.*
import android.os.*
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDelegate.*
import androidx.appcompat.widget.Toolbar
import com.android.billingclient.api.*
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.obravik.CoreApplication
import com.obravik.payment.PaymentManager
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.*

@RunWith(RobolectricTestRunner::class)
class AppTest {
    // A getter, so it follows the application that Robolectric creates for each test.
    private val app get() = CoreApplication.instance
    private val looper get() = shadowOf(Looper.getMainLooper())
    private val sensors get() = shadowOf(app.getSystemService(SensorManager::class.java))
    private val vibrated get() = shadowOf(app.getSystemService(Vibrator::class.java)).milliseconds
    private val magnet = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD)
    // The sensor is registered before MainActivity is set up so the activity can find it; the
    // first use of main builds the activity.
    private val controller by lazy { sensors.addSensor(magnet).let { Robolectric.buildActivity(MainActivity::class.java).setup() } }
    private val main get() = controller.get()

    // Starts whatever activity the launcher intent names, so the result depends on saved state
    // such as INTRO.
    @Suppress("UNCHECKED_CAST")
    private fun launch() = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        .let { Robolectric.buildActivity(Class.forName(it.component!!.className) as Class<Activity>, it).setup().get() }

    private fun sense(z: Float?) = main.binding.also {
        // The value goes on the z axis; null sends no event and only waits.
        z?.let { sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(magnet, floatArrayOf(0f, 0f, it)).build()) }
        // The wait is in real time, so other threads can post to the main looper, and idle() then
        // drains that work before the asserts.
        Thread.sleep(1200)
        looper.idle()
    }

    // Idling first lets the options menu be built before it is read.
    private fun item(id: Int) = looper.idle().let { main.findViewById<Toolbar>(androidx.appcompat.R.id.action_bar)!!.menu.findItem(id) }

    // Returns the next intent the click started, or null if none.
    private fun select(id: Int) = shadowOf(main).clickMenuItem(id).let { shadowOf(main).nextStartedActivity }

    // Clicks the first view showing the text, and throws if there is none.
    private fun click(activity: Activity, text: String) =
        arrayListOf<View>().also { activity.window.decorView.findViewsWithText(it, text, View.FIND_VIEWS_WITH_TEXT) }[0].performClick()

    @Test
    fun start() = println("Screen: " + launch().localClassName)

    @Test
    fun introShowsOnFirstStartOnly() {
        val intro = launch()
        click(intro, "Skip")
        assertTrue(intro is IntroActivity && intro.isFinishing && app.tinyDB.getBoolean("INTRO"))
        // With INTRO now set, the next launch forwards straight to MainActivity.
        assertEquals(MainActivity::class.java.name, shadowOf(launch()).nextStartedActivity.component!!.className)
    }

    @Test
    fun detectorShowsMetal() {
        sense(1000f)
        assertEquals(100.0, main.binding.meter.value, 0.0)
        assertEquals("Metal detected", main.binding.txtResult.text)
        // Sound and vibration are off because unset TinyDB booleans read false.
        assertTrue(ShadowToneGenerator.getPlayedTones().isEmpty() && vibrated == 0L)
    }

    @Test
    fun calibrateMakesCurrentValueZero() {
        sense(1000f)
        main.binding.btnCalibrate.performClick()
        // No new reading is sent: after calibration the same field must show as 0.
        sense(null)
        assertTrue(main.binding.meter.value == 0.0 && vibrated == 200L)
        controller.destroy()
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun menuOpensAboutGuideAndSettingWhoseSwitchesTurnOnSoundAndVibration() {
        assertEquals(AboutActivity::class.java.name, select(R.id.action_about).component!!.className)
        assertEquals(GuideActivity::class.java.name, select(R.id.action_guide).component!!.className)
        val setting = Robolectric.buildActivity(SettingActivity::class.java, select(R.id.action_setting)).setup().get()
        click(setting, "SOUND")
        click(setting, "VIBRATE")
        sense(1000f)
        assertTrue(ShadowToneGenerator.getPlayedTones().isNotEmpty() && vibrated == 200L)
        controller.pause() // stops its timer
    }

    @Test
    fun themeIsAppliedAndKeptOverRestart() {
        select(R.id.action_theme)
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, 2, 0)
        assertEquals(MODE_NIGHT_YES, getDefaultNightMode())
        setDefaultNightMode(MODE_NIGHT_NO)
        // Rerunning onCreate, as on a restart, must bring back the saved mode.
        app.onCreate()
        assertEquals(MODE_NIGHT_YES, getDefaultNightMode())
    }

    @Test
    fun adsAndMenuFollowConsentAndPurchase() {
        assertFalse(item(R.id.action_privacy_settings).isVisible)
        assertEquals(app.getString(R.string.remove_ads_donate), item(R.id.action_purchase).title)
        assertEquals(1, main.binding.bannerAdViewContainer.childCount)
        // BillingResult() defaults to OK and the purchase names remove_ads, so after recreating,
        // BaseActivity skips loadADS.
        PaymentManager.instance.onPurchasesUpdated(BillingResult(), listOf(Purchase("{\"productId\":\"remove_ads\"}", "")))
        controller.recreate()
        assertFalse(item(R.id.action_purchase).isVisible)
        assertEquals(0, main.binding.bannerAdViewContainer.childCount)
    }

    @Test
    fun proItemOpensRemoteConfigPackageInStore() {
        assertFalse(item(R.id.action_pro).isVisible)
        // The remote value becomes the package that the pro item opens; invalidating rebuilds the
        // menu so the item shows.
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(mapOf("MENU_PRO" to "com.example.pro"))
        main.invalidateOptionsMenu()
        assertTrue(item(R.id.action_pro).isVisible)
        assertEquals("market://details?id=com.example.pro", select(R.id.action_pro).dataString)
    }

    @Test
    fun backAsksForRatingOnceOnSecondStartThenExitsOnDoublePress() {
        // A second onCreate raises COUNTER to 2 before main first builds MainActivity.
        app.onCreate()
        main.onBackPressedDispatcher.onBackPressed()
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        main.onBackPressedDispatcher.onBackPressed()
        assertEquals(app.getString(R.string.msg_press_one_again), ShadowToast.getTextOfLatestToast())
        main.onBackPressedDispatcher.onBackPressed()
        assertTrue(main.isFinishing)
    }
}
