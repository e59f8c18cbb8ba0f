/*
 * Base view model whose mRepository is fetched from RepositoryManager once, when the view model is
 * constructed.
 */
package com.jalvivan.libbasecoreui.mvvm

import androidx.lifecycle.ViewModel
import com.tank.libdatarepository.manager.RepositoryManager
import com.tank.libdatarepository.repository.AppRepository

/** The view model of the Kotlin screens: their repository, and their requests' scope (see request). */
open class BaseViewModel : ViewModel() {
    val mRepository: AppRepository = RepositoryManager.getInstance().appRepository
}
