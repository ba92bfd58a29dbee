// Stand-in for ARouter (its served build is on android.support and needs Jetifier): paths are
// routed to the activities that declare them in the manifest (meta-data "route").
package com.alibaba.android.arouter.launcher;

import com.alibaba.android.arouter.facade.Postcard;

public class ARouter {
    private static final ARouter instance = new ARouter();

    public static ARouter getInstance() {
        return instance;
    }

    public Postcard build(String path) {
        return new Postcard(path);
    }
}
