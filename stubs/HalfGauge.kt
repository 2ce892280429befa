// Stand-in for the gauge library's HalfGauge (not served): a half dial with a needle at value.
package com.ekn.gruzer.gaugelibrary

import android.content.Context
import android.graphics.*
import android.util.AttributeSet
import android.view.View
import kotlin.math.*

class HalfGauge(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE }
    var maxValue = 100.0
    var needleColor = Color.BLACK
    var value = 0.0
        set(value) {
            field = value
            invalidate()
        }

    override fun onDraw(canvas: Canvas) {
        val r = min(width / 2f, height * 0.9f)
        val x = width / 2f
        val y = (height + r) / 2
        paint.color = Color.GRAY
        paint.strokeWidth = r / 8
        canvas.drawArc(x - r, y - r, x + r, y + r, 180f, 180f, false, paint)
        val angle = PI * (1 - value / maxValue)
        paint.color = needleColor
        paint.strokeWidth = r / 30
        canvas.drawLine(x, y, x + r * cos(angle).toFloat(), y - r * sin(angle).toFloat(), paint)
    }
}
