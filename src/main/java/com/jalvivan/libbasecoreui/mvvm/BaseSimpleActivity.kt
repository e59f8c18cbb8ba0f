/*
 * Base for screens that need only the shared BaseViewModel. binding is created lazily by
 * reflecting on the first type argument and calling its static inflate(LayoutInflater).
 */
package com.jalvivan.libbasecoreui.mvvm

import android.view.LayoutInflater
import androidx.viewbinding.ViewBinding
import java.lang.reflect.ParameterizedType

/**
 * A Kotlin screen with the shared view model, whose binding is inflated from the type argument B
 * (B.inflate(LayoutInflater)).
 */
abstract class BaseSimpleActivity<B : ViewBinding> : BaseActivity<BaseViewModel, B>() {

    @Suppress("UNCHECKED_CAST")
    override val binding: B by lazy {
        // Index 0 is B here because this class has a single type parameter. The screen must extend
        // BaseSimpleActivity directly.
        val type = (javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[0] as Class<B>
        type.getMethod("inflate", LayoutInflater::class.java).invoke(null, layoutInflater) as B
    }

    override fun viewModelClass() = BaseViewModel::class.java
}
