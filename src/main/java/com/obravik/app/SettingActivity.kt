package com.obravik.app

import android.os.Bundle
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SwitchCompat
import androidx.preference.PreferenceManager

/** A switch for each of the detector's preferences, tagged with its key. */
class SettingActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val preferences = PreferenceManager.getDefaultSharedPreferences(this)
        val layout = LinearLayout(this)
        layout.orientation = LinearLayout.VERTICAL
        for ((key, label) in mapOf("SOUND" to "Sound", "VIBRATE" to "Vibrate")) layout.addView(SwitchCompat(this).apply {
            tag = key
            text = label
            isChecked = preferences.getBoolean(key, false)
            setOnCheckedChangeListener { _, checked -> preferences.edit().putBoolean(key, checked).apply() }
        })
        setContentView(layout)
    }
}
