/*
 * Looks up the main layout's views once when built; each !! fails at once if an id is missing from
 * the layout.
 */
package com.obravik.app.databinding

import android.view.*
import android.widget.*
import com.ekn.gruzer.gaugelibrary.HalfGauge
import com.obravik.app.R

/** View binding of layout activity_main, written by hand for want of a generator. */
class ActivityMainBinding private constructor(val root: View) {
    val btnCalibrate = root.findViewById<Button>(R.id.btn_calibrate)!!
    val meter = root.findViewById<HalfGauge>(R.id.meter)!!
    val txtResult = root.findViewById<TextView>(R.id.txt_result)!!
    val bannerAdViewContainer = root.findViewById<FrameLayout>(R.id.banner_ad_view_container)!!

    companion object {
        /**
         * Static, so BaseActivity can call inflate reflectively with a null receiver.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater) = ActivityMainBinding(inflater.inflate(R.layout.activity_main, null))
    }
}
