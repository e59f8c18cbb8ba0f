package com.jalvivan.libbasecoreui.mvvm

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBinding
import com.alibaba.android.arouter.launcher.ARouter
import java.lang.reflect.ParameterizedType

/**
 * A Kotlin screen with its own view model VM (created from the type argument) and the binding it
 * declares; initView and initData build it.
 */
abstract class BaseActivity<VM : BaseViewModel, B : ViewBinding> : AppCompatActivity() {
    abstract val binding: B

    @Suppress("UNCHECKED_CAST")
    val mViewModel: VM by lazy {
        val type = (javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[0] as Class<VM>
        ViewModelProvider(this).get(type)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ARouter.getInstance().inject(this)
        setContentView(binding.root)
        initView(savedInstanceState)
        initData()
    }

    abstract fun initView(savedInstanceState: Bundle?)

    abstract fun initData()
}
