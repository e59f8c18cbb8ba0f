package com.drake.brv

/** Replacement for BRV (not served): the id of the layout variable that gets each model. */
object BRV {
    var modelId = 0
}
