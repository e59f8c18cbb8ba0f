/*
 * One shared, mutable holder, built eagerly in the companion; null means no tag is held.
 */
package com.jalvivan.module_home.dynamic

/** Holds the tag of the user's dynamic views; a logout clears it. */
class DynamicViewManager private constructor() {
    var mTag: String? = null

    companion object {
        private val instance = DynamicViewManager()

        fun getInstance() = instance
    }
}
