package com.obravik.utils

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri

fun openGooglePlay(context: Context, packageName: String) {
    fun open(url: String) = context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url + packageName)))
    try {
        open("market://details?id=")
    } catch (e: ActivityNotFoundException) {
        open("https://play.google.com/store/apps/details?id=")
    }
}
