/*
 * Base for Kotlin screens. onCreate injects the ARouter extras, sets the subclass's binding as
 * content, then calls initView and initData in that order. mViewModel is created lazily through
 * ViewModelProvider on first use. Its class is read by reflection from the immediate superclass's
 * first type argument. This works only when the screen extends BaseActivity directly with concrete
 * types, which is why BaseSimpleActivity overrides viewModelClass.
 */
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

    val mViewModel: VM by lazy { ViewModelProvider(this).get(viewModelClass()) }

    /** The view model's class: the type argument VM. */
    @Suppress("UNCHECKED_CAST")
    protected open fun viewModelClass(): Class<VM> =
        (javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[0] as Class<VM>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection runs before initView, so @Autowired fields are filled by the time the subclass
        // reads them.
        ARouter.getInstance().inject(this)
        setContentView(binding.root)
        initView(savedInstanceState)
        initData()
    }

    abstract fun initView(savedInstanceState: Bundle?)

    abstract fun initData()
}
