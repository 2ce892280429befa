/*
 * Two Context shorthands: a string resource lookup and a short toast shown at once.
 */
package com.obravik.utils.extension

import android.content.Context
import android.widget.Toast

fun Context.string(id: Int): String = getString(id)

fun Context.toast(message: String?) = Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
