/*
 * The model class needs a no-argument constructor; reflection failures come back wrapped in an
 * IllegalStateException.
 */
package com.tank.libcore.mvvm.factory;

import com.tank.libcore.mvvm.view.BaseMVVMView;
import com.tank.libcore.mvvm.viewmodel.BaseViewModel;

/** Creates the view model that a screen's {@link CreateViewModel} names and gives it the screen. */
public class ViewModelFactory {

    @SuppressWarnings("unchecked")
    public static <VM extends BaseViewModel> VM create(BaseMVVMView view) {
        // This is null when the concrete class lacks the annotation, so the next lines then throw
        // a NullPointerException; an empty value array throws as well.
        CreateViewModel annotation = view.getClass().getAnnotation(CreateViewModel.class);
        try {
            VM viewModel = (VM) annotation.value()[0].getDeclaredConstructor().newInstance();
            viewModel.attachView(view);
            return viewModel;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create the view model of " + view.getClass(), e);
        }
    }
}
