// Stand-in for Tencent's TUI core registry (not served): pages and plug-ins register their
// extensions and pages here by name; this app registers no extensions, and registers its chat
// screen as the kit's group chat page. A page opens over the screen in front, with its bundle
// as extras; a page that is not registered does not open.
package com.tencent.qcloud.tuicore;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.torteren.secondmoveliveproject.base.BaseAppLication;

import com.tencent.qcloud.tuicore.interfaces.TUIExtensionInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TUICore {
    private static final Map<String, List<TUIExtensionInfo>> extensions = new HashMap<>();

    public static List<TUIExtensionInfo> getExtensionList(String extensionID, Map<String, Object> param) {
        List<TUIExtensionInfo> list = extensions.get(extensionID);
        return list == null ? new ArrayList<>() : new ArrayList<>(list);
    }

    private static final Map<String, Class<? extends Activity>> pages = new HashMap<>();

    public static void registerPage(String activityName, Class<? extends Activity> page) {
        pages.put(activityName, page);
    }

    public static void startActivity(String activityName, Bundle param) {
        Class<? extends Activity> page = pages.get(activityName);
        Activity top = BaseAppLication.getTopActivity();
        if (page != null && top != null) top.startActivity(new Intent(top, page).putExtras(param));
    }
}
