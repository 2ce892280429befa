// Stand-in for the AppIntro library (not served): slides paged by Next, with Skip, Done and a fade.
package com.github.paolorotolo.appintro

import android.os.Bundle
import android.view.*
import android.widget.*
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment

open class AppIntro : AppCompatActivity() {
    private val slides = mutableListOf<Fragment>()
    private var position = -1
    private var fade = false
    private val frame by lazy { FrameLayout(this).apply { id = View.generateViewId() } }
    private val next by lazy { Button(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val skip = Button(this)
        skip.text = "Skip"
        skip.setOnClickListener { onSkipPressed(slides[position]) }
        next.setOnClickListener { if (position < slides.size - 1) show(position + 1) else onDonePressed(slides[position]) }
        val layout = LinearLayout(this)
        layout.orientation = LinearLayout.VERTICAL
        layout.addView(frame, LinearLayout.LayoutParams(-1, 0, 1f))
        layout.addView(skip)
        layout.addView(next)
        setContentView(layout)
    }

    fun addSlide(fragment: Fragment) {
        slides.add(fragment)
        if (position < 0) show(0) else next.text = "Next"
    }

    private fun show(index: Int) {
        val transaction = supportFragmentManager.beginTransaction()
        if (fade) transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
        transaction.replace(frame.id, slides[index]).commit()
        position = index
        next.text = if (index < slides.size - 1) "Next" else "Done"
    }

    fun setFadeAnimation() {
        fade = true
    }

    open fun onSkipPressed(currentFragment: Fragment) {}
    open fun onDonePressed(currentFragment: Fragment) {}
    open fun onSlideChanged(oldFragment: Fragment?, newFragment: Fragment?) {}
}

class AppIntroFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val args = requireArguments()
        return TextView(context).apply {
            text = "${args.getCharSequence("title")}\n\n${args.getCharSequence("description")}"
            gravity = Gravity.CENTER
            setBackgroundColor(args.getInt("bgColor"))
            setCompoundDrawablesWithIntrinsicBounds(0, args.getInt("image"), 0, 0)
        }
    }

    companion object {
        fun newInstance(title: CharSequence, description: CharSequence, imageDrawable: Int, bgColor: Int) =
            AppIntroFragment().apply {
                arguments = bundleOf("title" to title, "description" to description, "image" to imageDrawable, "bgColor" to bgColor)
            }
    }
}
