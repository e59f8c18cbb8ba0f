/*
 * loadInto puts one entry into the route map that ARouter hands it. The entry is keyed by the path
 * callers navigate with and maps to PublishCommunityActivity in group home.
 */
package com.jalvivan.module_home.route;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.jalvivan.module_home.community.PublishCommunityActivity;

import java.util.Map;

/**
 * The routes of the module's Kotlin screens, as ARouter's processor would generate them (it reads
 * only the Java sources in this build); the application adds them after ARouter starts.
 */
public class KotlinRoutes implements IRouteGroup {

    @Override
    public void loadInto(Map<String, RouteMeta> atlas) {
        // Calling it again overwrites the same key rather than adding a second entry.
        atlas.put("/home/route/PUBLISH_ACTIVITY", RouteMeta.build(RouteType.ACTIVITY, PublishCommunityActivity.class,
                "/home/route/publish_activity", "home", null, -1, Integer.MIN_VALUE));
    }
}
