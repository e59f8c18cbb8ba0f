package com.jalvivan.module_home.bean

import android.graphics.Bitmap

/** A tile of the photo grid: the add tile, or a picked photo. */
class PhotoBean(val isAdd: Boolean, val bitmap: Bitmap?)
