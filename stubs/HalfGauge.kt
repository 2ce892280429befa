// Stand-in for the gauge library's HalfGauge (not served): a half dial with a needle at value.
package com.ekn.gruzer.gaugelibrary

import android.content.Context
import android.graphics.*
import android.util.AttributeSet
import android.view.View
import kotlin.math.*

class HalfGauge(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    private val paint = Paint().apply { style = Paint.Style.STROKE; strokeWidth = 12f }
    var maxValue = 100.0
    var needleColor = Color.BLACK
    var value = 0.0
        set(value) {
            field = value
            invalidate()
        }

    override fun onDraw(canvas: Canvas) {
        val r = min(width / 2f, height * 0.9f)
        val (x, y) = width / 2f to (height + r) / 2
        val angle = PI * (1 - value / maxValue)
        canvas.drawArc(x - r, y - r, x + r, y + r, 180f, 180f, false, paint.apply { color = Color.GRAY })
        canvas.drawLine(x, y, x + r * cos(angle).toFloat(), y - r * sin(angle).toFloat(), paint.apply { color = needleColor })
    }
}
