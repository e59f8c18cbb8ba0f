/*
 * position is the adapter position at tap time, which can differ from the position the row was
 * bound at.
 */
package com.tank.librecyclerview.adapter;

/** Hears taps on a list's items. */
public interface BaseBindingItemPresenter<T> {
    void onItemClick(int position, T item);
}
