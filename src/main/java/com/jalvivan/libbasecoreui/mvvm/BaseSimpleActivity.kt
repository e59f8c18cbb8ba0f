package com.jalvivan.libbasecoreui.mvvm

import android.os.Bundle
import android.view.LayoutInflater
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBinding
import com.alibaba.android.arouter.launcher.ARouter
import java.lang.reflect.ParameterizedType

/**
 * A Kotlin screen with the shared view model: its binding is inflated from the type argument B
 * (B.inflate(LayoutInflater)), then initView and initData build it.
 */
abstract class BaseSimpleActivity<B : ViewBinding> : AppCompatActivity() {

    @Suppress("UNCHECKED_CAST")
    val binding: B by lazy {
        val type = (javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[0] as Class<B>
        type.getMethod("inflate", LayoutInflater::class.java).invoke(null, layoutInflater) as B
    }

    val mViewModel: BaseViewModel by lazy { ViewModelProvider(this).get(BaseViewModel::class.java) }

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
