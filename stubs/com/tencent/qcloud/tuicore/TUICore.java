// Stand-in for Tencent's TUI core registry (not served): pages and plug-ins register their
// extensions here by id; this app registers none, so a lookup finds none.
package com.tencent.qcloud.tuicore;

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
}
