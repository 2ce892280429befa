/*
 * Inflates the subclass's binding by reflection, then calls loadADS unless the user has paid.
 */
package com.obravik.base

import android.os.Bundle
import android.view.*
import androidx.appcompat.app.AppCompatActivity
import com.obravik.CoreApplication
import java.lang.reflect.ParameterizedType

abstract class BaseActivity<VB : Any> : AppCompatActivity() {
    lateinit var binding: VB

    @Suppress("UNCHECKED_CAST")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The direct superclass must be BaseActivity with a binding class that has a static
        // inflate(LayoutInflater) and getRoot(), or a cast or lookup here throws.
        val type = (javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[0] as Class<VB>
        binding = type.getMethod("inflate", LayoutInflater::class.java).invoke(null, layoutInflater) as VB
        setContentView(type.getMethod("getRoot").invoke(binding) as View)
        if (!CoreApplication.instance.isGodMode) loadADS()
    }

    open fun loadADS() {}

    fun exit() = finishAffinity()
}
