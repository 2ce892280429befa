/*
 * Turns the magnetometer into a metal meter by comparing the smoothed field magnitude with a
 * baseline. onSensorChanged filters each event into mCurrentValue. A Timer started in onResume
 * posts process() to the main thread, and process() measures the distance of mCurrentValue from
 * mFirstValue. The calibrate button, init, startTimer and onPause all reset that baseline. The
 * About, Guide and Setting menu items record a target in mScreen and then call showInterstitial;
 * the callback given to AdsManager opens whatever mScreen holds. Back presses either show a
 * one-time rating dialog or need a second press within two seconds to exit.
 */
package com.obravik.app

import android.app.ProgressDialog
import android.content.Intent
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.media.AudioManager
import android.media.ToneGenerator
import android.opengl.Matrix
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.VibrationEffect
import android.os.Vibrator
import android.view.Menu
import android.view.MenuItem
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope
import androidx.preference.PreferenceManager
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.obravik.CoreApplication
import com.obravik.ads.AdsManager
import com.obravik.app.databinding.ActivityMainBinding
import com.obravik.base.BaseActivity
import com.obravik.payment.PaymentManager
import com.obravik.utils.AnalyticsUtils
import com.obravik.utils.DialogUtil
import com.obravik.utils.LogUtil
import com.obravik.utils.extension.string
import com.obravik.utils.extension.toast
import com.obravik.utils.openGooglePlay
import java.util.Timer
import java.util.TimerTask
import kotlin.math.abs
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class MainActivity : BaseActivity<ActivityMainBinding>(), SensorEventListener {
    /**
     * The handler is bound to the main looper, so the Timer thread's task can run process(), which
     * touches views, on the UI thread.
     */
    var handler = Handler(Looper.getMainLooper())
    private var sensorManager: SensorManager? = null
    /**
     * Holds the low-pass filtered x, y and z values, starting from zero, so the magnitude builds
     * up over the first readings.
     */
    private val mGeomagnetic = FloatArray(3)
    private var mCurrentValue = 0f
    /**
     * This is the deviation that fills the meter and counts as a detection; for example, a
     * deviation of 5 gives 100 * 5 / 10 = 50 on the meter.
     */
    private val GAIN = 10f
    private var vibrator: Vibrator? = null
    private val toneGenerator: ToneGenerator = ToneGenerator(AudioManager.STREAM_NOTIFICATION, ToneGenerator.MAX_VOLUME)
    /**
     * This is the baseline reading. It is null only until it is first set, and process() assigns
     * it lazily if it is still null.
     */
    private var mFirstValue: Float? = null
    private var timer: Timer? = null
    private var timerTask: TimerTask? = null
    /**
     * Holds the time of the last back press that showed the exit toast; starting at 0, the first
     * press always shows the toast.
     */
    private var mBackPressed: Long = 0
    private var mScreen: SCREEN? = null
    /**
     * The lambda calls gotoNextScreen, so mScreen must be set before showInterstitial is called.
     */
    private val adsManager = AdsManager(this) { gotoNextScreen() }

    /**
     * When mScreen is null, nothing is started.
     */
    private fun gotoNextScreen() {
        if (mScreen == SCREEN.ABOUT) {
            startActivity(Intent(this, AboutActivity::class.java))
        } else if (mScreen == SCREEN.GUIDE) {
            startActivity(Intent(this, GuideActivity::class.java))
        } else if (mScreen == SCREEN.SETTING) {
            startActivity(Intent(this, SettingActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar?.title = getString(R.string.app_name)
        onBackPress()
        vibrator = getSystemService(VIBRATOR_SERVICE) as Vibrator
        sensorManager = getSystemService(SENSOR_SERVICE) as SensorManager
        // Calibrating takes the current magnitude as the new baseline, so the deviation restarts
        // at zero; the vibration confirms the tap.
        binding.btnCalibrate.setOnClickListener {
            mFirstValue = mCurrentValue
            makeVibrate()
        }
        // A range of 0 to 100 matches the percentage that process() clamps to.
        binding.meter.maxValue = 100.0
        binding.meter.needleColor = resources.getColor(R.color.red)
        // init runs in lifecycleScope, so it is cancelled if the activity is destroyed, and its
        // finally block still closes the dialog.
        lifecycleScope.launch {
            init()
        }
    }

    override fun loadADS() {
        LogUtil.d()
        // Resume, banner and interstitial ads are loaded only inside the callback passed to
        // checkGDPR.
        adsManager.checkGDPR(binding.bannerAdViewContainer) {
            adsManager.loadResumeAds()
            adsManager.loadBanner(
                binding.bannerAdViewContainer,
                R.string.banner_main
            )
            adsManager.loadInterstitial(R.string.interstitial)
        }
    }

    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        val purchaseItem = menu.findItem(R.id.action_purchase)
        val guideItem = menu.findItem(R.id.action_guide)
        val proItem = menu.findItem(R.id.action_pro)
        val menuConsent = menu.findItem(R.id.action_privacy_settings)
        menuConsent?.isVisible = adsManager.adsConsentManager.isPrivacyOptionsRequired
        purchaseItem?.let {
            // While an in-app purchase is active, purchase hides only in god mode. Otherwise it
            // hides only in god mode with no current plan, and its title becomes "Subscription"
            // when a plan exists.
            if (PaymentManager.instance.isInAppPurchaseActive) {
                purchaseItem.isVisible = !CoreApplication.instance.isGodMode
            } else {
                purchaseItem.isVisible = !(CoreApplication.instance.isGodMode && PaymentManager.instance.currentPlan == null)
                purchaseItem.title = if (PaymentManager.instance.currentPlan != null) "Subscription" else string(R.string.remove_ads_donate)
            }
        }
        guideItem?.isVisible = true
        // A non-empty MENU_PRO remote-config value shows the pro item and pushes the guide item
        // into the overflow menu.
        if (proItem != null && guideItem != null) {
            val packageProApp = FirebaseRemoteConfig.getInstance().getString("MENU_PRO")
            if (packageProApp.isNotEmpty()) {
                guideItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER)
                proItem.isVisible = true
            } else {
                proItem.isVisible = false
            }
        }
        return super.onPrepareOptionsMenu(menu)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_main, menu)
        return true
    }

    /**
     * About, Guide and Setting go through the interstitial via mScreen; the other items act
     * directly and return true to consume the click.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_about) {
            mScreen = SCREEN.ABOUT
            adsManager.showInterstitial()
            return true
        }
        if (item.itemId == R.id.action_purchase) {
            DialogUtil.showRemoveAdsDialog(this)
            return true
        }
        if (item.itemId == R.id.action_guide) {
            mScreen = SCREEN.GUIDE
            adsManager.showInterstitial()
            return true
        }
        if (item.itemId == R.id.action_pro) {
            val packageProApp = FirebaseRemoteConfig.getInstance().getString("MENU_PRO")
            openGooglePlay(this, packageProApp)
            return true
        }
        if (item.itemId == R.id.action_theme) {
            DialogUtil.showThemeSettingDialog(this)
            return true
        }
        if (item.itemId == R.id.action_privacy_settings) {
            // Handle changes to user consent.
            adsManager.adsConsentManager.showPrivacyOptionsForm(this) { formError ->
                formError?.let { toast(it.message) }
            }
            return true
        }

        if (item.itemId == R.id.action_setting) {
            mScreen = SCREEN.SETTING
            adsManager.showInterstitial()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    private fun onBackPress() {
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                // The rating dialog appears only when RATED is unset and COUNTER is at least 2;
                // otherwise the double-press exit applies.
                if (!CoreApplication.instance.tinyDB.getBoolean("RATED") && CoreApplication.instance.tinyDB.getInt(
                        "COUNTER"
                    ) >= 2
                ) {
                    AlertDialog.Builder(this@MainActivity)
                        .setMessage(string(R.string.do_you_like))
                        .setCancelable(true)
                        .setNegativeButton(
                            string(R.string.rate) + " 4* 5*",
                        ) { _, _ ->
                            AnalyticsUtils.rateEvent(false)
                            DialogUtil.showRateDialog(this@MainActivity)
                        }
                        .setPositiveButton(R.string.exit) { _, _ ->
                            exit()
                        }.create().show()
                    // RATED is set as soon as the dialog is shown, whichever button is chosen, so
                    // the dialog appears at most once.
                    CoreApplication.instance.tinyDB.putBoolean("RATED", true)
                } else {
                    // For example, if the toast press came at 10000 ms, a press at 11500 exits
                    // because 12000 > 11500, while a press at 12500 shows the toast again and
                    // resets the time.
                    if (mBackPressed + 2000 > System.currentTimeMillis()) {
                        exit()
                    } else {
                        toast(string(R.string.msg_press_one_again))
                        mBackPressed = System.currentTimeMillis()
                    }
                }
            }
        })
    }

    /**
     * The filter ramps up from zero, so this waits until two readings 500 ms apart differ by at
     * most 0.3. The user cannot dismiss the dialog until then. delay() suspends on the main
     * dispatcher without blocking the UI. If no field events arrive, mCurrentValue stays 0 and the
     * first check passes at once.
     */
    private suspend fun init() {
        val pd = ProgressDialog(this)
        pd.setMessage("Calibrating. Please wait...")
        pd.setCanceledOnTouchOutside(false)
        pd.setCancelable(false)
        pd.show()
        try {
            LogUtil.d("#init")
            mFirstValue = mCurrentValue
            delay(500)
            // The loop leaves mFirstValue at the last settled reading, which process() then uses
            // as its baseline. For example, 40.0 then 40.5 differs by 0.5 and waits again, while
            // 40.5 then 40.6 ends the loop.
            while (abs(mFirstValue!! - mCurrentValue).also { LogUtil.d("#init diff: $it") } > 0.3f) {
                LogUtil.d("#init")
                mFirstValue = mCurrentValue
                delay(500)
            }
            LogUtil.d("#init complete")
        } finally {
            // Closing the dialog in finally covers cancellation during delay; in that case the
            // toast below is skipped.
            pd.cancel()
        }
        toast("Calibrate Done")
    }

    /**
     * Gives a single 200 ms pulse, using VibrationEffect on API 26 and above.
     */
    private fun makeVibrate() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (vibrator != null) {
                vibrator!!.vibrate(
                    VibrationEffect.createOneShot(
                        200,
                        VibrationEffect.DEFAULT_AMPLITUDE
                    )
                )
            }
        } else {
            //deprecated in API 26
            if (vibrator != null) {
                vibrator!!.vibrate(200)
            }
        }
    }

    /**
     * Runs every 100 ms. The meter gets the deviation as a percentage of GAIN, truncated to an
     * integer and capped at 100. For example, a baseline of 45 and a current value of 52 gives a
     * deviation of 7 and shows 70; a deviation of 12 gives 120, which is capped to 100, and counts
     * as detected.
     */
    private fun process() {
        if (mFirstValue == null) {
            mFirstValue = mCurrentValue
        }
        val deviation = abs(mCurrentValue - mFirstValue!!)
        LogUtil.d("deviation $deviation")
        var result = (100 * deviation / GAIN).toInt().toDouble()
        if (result > 100) {
            result = 100.0
        }
        binding.meter.value = result
        if (deviation > GAIN) {
            LogUtil.d("Detected!")
            // SOUND and VIBRATE come from default shared preferences and are off when unset.
            // Because process() repeats, the beep and vibration recur on every tick while the
            // deviation stays above GAIN.
            if (PreferenceManager.getDefaultSharedPreferences(this)
                    .getBoolean("SOUND", false)
            ) {
                toneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP)
            }
            if (PreferenceManager.getDefaultSharedPreferences(this)
                    .getBoolean("VIBRATE", false)
            ) {
                makeVibrate()
            }
            binding.txtResult.text = "Metal detected"
        } else {
            binding.txtResult.text = "Scanning..."
        }
    }

    override fun onResume() {
        super.onResume()
        val magneticField = sensorManager?.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD)
        // SENSOR_DELAY_UI sets the event rate, and the timer is restarted on every resume.
        sensorManager?.registerListener(this, magneticField, SensorManager.SENSOR_DELAY_UI)
        startTimer()
    }

    /**
     * Stopping the listener and timer ends updates while paused. The baseline is reset to the last
     * value so a stale difference is not carried over.
     */
    override fun onPause() {
        sensorManager?.unregisterListener(this)
        timer?.cancel()
        timerTask?.cancel()
        mFirstValue = mCurrentValue
        super.onPause()
    }

    override fun onDestroy() {
        toneGenerator.release()
        super.onDestroy()
    }

    /**
     * Any earlier timer is cancelled first so only one schedule runs. A new Timer is created
     * because a cancelled one cannot be reused. Ticks begin after 1000 ms and repeat every 100 ms.
     */
    private fun startTimer() {
        timer?.cancel()
        timerTask?.cancel()
        timer = Timer()
        timerTask = object : TimerTask() {
            override fun run() {
                handler.post { process() }
            }
        }
        mFirstValue = mCurrentValue
        timer?.schedule(timerTask, 1000, 100)
    }

    override fun onSensorChanged(event: SensorEvent) {
        synchronized(this) {
            if (event.sensor.type == Sensor.TYPE_MAGNETIC_FIELD) {
                // Each axis is an exponential moving average in which a new reading weighs 3%. For
                // example, from zero a steady x reading of 50 gives 1.5, then 2.955, and so on.
                val alpha = 0.97f
                val beta = 1 - alpha
                mGeomagnetic[0] = alpha * mGeomagnetic[0] + beta * event.values[0]
                mGeomagnetic[1] = alpha * mGeomagnetic[1] + beta * event.values[1]
                mGeomagnetic[2] = alpha * mGeomagnetic[2] + beta * event.values[2]
                // Matrix.length gives the vector magnitude, sqrt(x² + y² + z²), which is the
                // single value compared against the baseline.
                mCurrentValue = Matrix.length(
                    mGeomagnetic[0], mGeomagnetic[1], mGeomagnetic[2]
                )
            }
        }
    }

    override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) {
        LogUtil.d("onAccuracyChanged: $accuracy")
    }

    /**
     * The menu handlers set these values, and gotoNextScreen reads them to pick the activity to
     * start.
     */
    enum class SCREEN {
        ABOUT, GUIDE, SETTING
    }
}
