/*
 * Three plain screens built in code: settings with SOUND and VIBRATE switches stored in TinyDB, an
 * about text, and a guide that reuses the about screen with other text.
 */
package com.obravik.app

import android.os.Bundle
import android.widget.*
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SwitchCompat
import com.obravik.CoreApplication

class SettingActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val tinyDB = CoreApplication.instance.tinyDB
        val layout = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        for (key in listOf("SOUND", "VIBRATE")) layout.addView(SwitchCompat(this).apply {
            text = key
            isChecked = tinyDB.getBoolean(key)
            // Saved on each toggle; unset keys read false, so both switches start off.
            setOnCheckedChangeListener { _, checked -> tinyDB.putBoolean(key, checked) }
        })
        setContentView(layout)
    }
}

open class AboutActivity : AppCompatActivity() {
    open val text get() = "${getString(R.string.app_name)}\nVersion ${packageManager.getPackageInfo(packageName, 0).versionName}"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // this@AboutActivity is needed because inside apply, text means the TextView's own
        // property; the open getter lets GuideActivity swap the text.
        setContentView(TextView(this).apply { text = this@AboutActivity.text })
    }
}

class GuideActivity : AboutActivity() {
    override val text get() = getString(R.string.guide)
}
