/*
 * ARouter paths of the course screens and the extra key that carries the opened item's id. All the
 * paths share the course group.
 */
package com.jalvivan.libbasecoreui.constants

/** Routes of the course screens, and the key of the id they open. */
object ARouterPath {
    const val COMMON_APPOINT_ACTIVITY = "/course/route/COMMON_APPOINT_ACTIVITY"
    const val COURSE_LEVEL_ONE_ACTIVITY = "/course/route/COURSE_LEVEL_ONE_ACTIVITY"
    const val COURSE_DETAIL_ACTIVITY = "/course/route/COURSE_DETAIL_ACTIVITY"
    const val COMMON_ID = "common_id"
}
