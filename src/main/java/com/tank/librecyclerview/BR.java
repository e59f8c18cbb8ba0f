/*
 * item is the variable id that SingleTypeBindingAdapter sets on each row; _all is 0.
 */
package com.tank.librecyclerview;

/** Ids of the layout variables, as the data-binding compiler numbers them. */
public class BR {
    public static final int _all = 0;
    public static final int item = 1;
}
