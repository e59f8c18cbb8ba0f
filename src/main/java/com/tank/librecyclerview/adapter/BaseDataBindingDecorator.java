/*
 * Runs after the item variable is set, so it can override what the layout bound, for example by
 * hiding a view.
 */
package com.tank.librecyclerview.adapter;

import androidx.databinding.ViewDataBinding;

/** Finishes an item's views after its binding is filled, on every bind. */
public interface BaseDataBindingDecorator<T, B extends ViewDataBinding> {
    void decorator(B binding, int position, int viewType, T item);
}
