package com.obravik.utils

import android.util.Log

object LogUtil {
    fun d(message: String = "") = Log.d("LogUtil", message)
}
