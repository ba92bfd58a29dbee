// Stand-in for Tencent's TUI core registry (not served): pages and plug-ins register their
// extensions and pages here by name; this app registers none (it has no kit pages such as the
// group chat), so a lookup finds none and a page that is not there does not open.
package com.tencent.qcloud.tuicore;

import android.os.Bundle;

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

    public static void startActivity(String activityName, Bundle param) {
    }
}
