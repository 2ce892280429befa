// Stand-in for the AppIntro library (not served): fading slides with Skip, Next and Done.
package com.github.paolorotolo.appintro

import android.os.Bundle
import android.view.*
import android.widget.*
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment

open class AppIntro : AppCompatActivity() {
    private val slides = mutableListOf<Fragment>()
    private val frame by lazy { FrameLayout(this).apply { id = View.generateViewId() } }
    private val next by lazy { Button(this) }
    private var position = 0
    private var fade = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        next.setOnClickListener { if (position < slides.lastIndex) show(position + 1) else onDonePressed(slides[position]) }
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            addView(frame, LinearLayout.LayoutParams(-1, 0, 1f))
            addView(Button(context).apply { text = "Skip"; setOnClickListener { onSkipPressed(slides[position]) } })
            addView(next)
        })
    }

    fun addSlide(fragment: Fragment) {
        slides.add(fragment)
        if (slides.size == 1) show(0) else next.text = "Next"
    }

    /**
     * Slides change only through the buttons in this stub; the real AppIntro also lets the user
     * swipe between them.
     */
    private fun show(index: Int) {
        position = index
        next.text = if (index < slides.lastIndex) "Next" else "Done"
        val transaction = supportFragmentManager.beginTransaction()
        if (fade) transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
        transaction.replace(frame.id, slides[index]).commit()
    }

    fun setFadeAnimation() {
        fade = true
    }

    open fun onSkipPressed(currentFragment: Fragment) {}
    open fun onDonePressed(currentFragment: Fragment) {}
    /**
     * Never called in this stub, while the real AppIntro calls it whenever the visible slide
     * changes.
     */
    open fun onSlideChanged(oldFragment: Fragment?, newFragment: Fragment?) {}
}

class AppIntroFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
        TextView(context).apply {
            val args = requireArguments()
            text = "${args.getCharSequence("title")}\n\n${args.getCharSequence("description")}"
            gravity = Gravity.CENTER
            setBackgroundColor(args.getInt("bgColor"))
            setCompoundDrawablesWithIntrinsicBounds(0, args.getInt("image"), 0, 0)
        }

    companion object {
        fun newInstance(title: CharSequence, description: CharSequence, imageDrawable: Int, bgColor: Int) = AppIntroFragment()
            .apply { arguments = bundleOf("title" to title, "description" to description, "image" to imageDrawable, "bgColor" to bgColor) }
    }
}
