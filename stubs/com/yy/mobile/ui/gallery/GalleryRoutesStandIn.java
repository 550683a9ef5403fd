// Stand-in for the route tables of the host's Media and gallery plug-ins (/Media/TakePhoto, /gallery/PhotoUploadPreviewActivity).
package com.yy.mobile.ui.gallery;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IInterceptorGroup;
import com.alibaba.android.arouter.facade.template.IPluginInitalizer;
import com.alibaba.android.arouter.facade.template.IProviderGroup;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class GalleryRoutesStandIn implements IPluginInitalizer {
    public static final String TAKE_PHOTO = "/Media/TakePhoto";
    public static final String PREVIEW = "/gallery/PhotoUploadPreviewActivity";

    @Override
    public IProviderGroup initProviderIndex() {
        return null;
    }

    @Override
    public IInterceptorGroup initInterceptorsIndex() {
        return null;
    }

    @Override
    public IRouteRoot initRootIndex() {
        return routes -> {
            routes.computeIfAbsent("Media", k -> new ArrayList<>()).add(Group.class);
            routes.computeIfAbsent("gallery", k -> new ArrayList<>()).add(Group.class);
        };
    }

    public static class Group implements IRouteGroup {
        @Override
        public void loadInto(Map<String, RouteMeta> atlas) {
            atlas.put(TAKE_PHOTO, RouteMeta.build(RouteType.ACTIVITY, TakePhotoStandInActivity.class, TAKE_PHOTO,
                    "Media", null, -1, Integer.MIN_VALUE, "TakePhoto"));
            atlas.put(PREVIEW, RouteMeta.build(RouteType.ACTIVITY, PhotoPreviewStandInActivity.class, PREVIEW,
                    "gallery", null, -1, Integer.MIN_VALUE, "PhotoUploadPreview"));
        }

        @Override
        public List getKeys() {
            return Arrays.asList(TAKE_PHOTO, PREVIEW);
        }
    }
}
