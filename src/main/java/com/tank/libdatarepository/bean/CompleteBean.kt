package com.tank.libdatarepository.bean

/**
 * What finishing a lesson achieved: 0 a lesson (total lessons done), 1 today's plan, 2 beyond the
 * plan, 3 the whole course, 4 every course.
 */
class CompleteBean(val type: Int = 0, val total: Int = 0)
