package com.tank.libdatarepository.bean

/** A topic a post can carry; whether it is picked, and whether the list shows it. */
class CategoryBean(
    val name: String = "",
    var isChecked: Boolean = false,
    var visible: Boolean = true
)
