/*
 * Two callbacks that a dialog uses to report which button the user pressed.
 */
package com.jalvivan.libbasecoreui.mvp.interfaces;

/** Hears a dialog's confirm and cancel buttons. */
public interface DialogButtonListener {
    void onConfirm();

    void onCancel();
}
