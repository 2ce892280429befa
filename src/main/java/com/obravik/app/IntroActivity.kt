/*
 * Shows a two-slide onboarding once and then hands off to MainActivity, using an "INTRO" flag
 * stored in the app's tinyDB. onCreate checks the flag before building any slides. Skip and Done
 * both end in goToNextPage, which sets the flag, starts MainActivity and finishes this activity.
 */
package com.obravik.app

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.github.paolorotolo.appintro.AppIntro
import com.github.paolorotolo.appintro.AppIntroFragment
import com.obravik.CoreApplication

class IntroActivity : AppIntro() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When the intro has already been seen, the method returns here, so no slides are added
        // and the window is left unstyled before the activity finishes.
        if (CoreApplication.instance.tinyDB.getBoolean("INTRO")) return goToNextPage()
        window.statusBarColor = Color.TRANSPARENT
        window.navigationBarColor = Color.TRANSPARENT
        // These flags let the slides draw behind the transparent status and navigation bars and
        // hide navigation in sticky immersive mode.
        window.decorView.systemUiVisibility =
            (View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION)
        addSlide(
            AppIntroFragment.newInstance(
                getString(R.string.title_intro_1), getString(R.string.intro_1), R.drawable.ic_magnet,
                ContextCompat.getColor(this, R.color.md_red_500)
            )
        )
        addSlide(
            AppIntroFragment.newInstance(
                "", "", R.drawable.ic_let_go,
                ContextCompat.getColor(this, R.color.md_green_500)
            )
        )

        setFadeAnimation()
    }

    override fun onSkipPressed(currentFragment: Fragment) {
        super.onSkipPressed(currentFragment)
        goToNextPage()
    }

    override fun onDonePressed(currentFragment: Fragment) {
        super.onDonePressed(currentFragment)
        goToNextPage()
    }

    override fun onSlideChanged(oldFragment: Fragment?, newFragment: Fragment?) {
        super.onSlideChanged(oldFragment, newFragment)
    }

    private fun goToNextPage() {
        // The flag is written before MainActivity starts, so any later launch skips the slides.
        CoreApplication.instance.tinyDB.putBoolean("INTRO", true)
        val intent = Intent(this, MainActivity::class.java)
        startActivity(intent)
        finish()
    }
}
