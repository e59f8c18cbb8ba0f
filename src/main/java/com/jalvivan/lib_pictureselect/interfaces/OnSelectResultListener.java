/*
 * Callback that PhotoSelectorBuilder invokes with the picked list once the picker's answer
 * arrives.
 */
package com.jalvivan.lib_pictureselect.interfaces;

/** Hears what the picker picked; an empty result when nothing was. */
public interface OnSelectResultListener<T> {
    void onResult(T result);
}
