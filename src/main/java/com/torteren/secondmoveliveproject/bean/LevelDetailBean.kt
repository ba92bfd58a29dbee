package com.torteren.secondmoveliveproject.bean

/** The goddess level of today and yesterday, and the functions the level opens. */
class LevelDetailBean {
    var todayGoddessLevel = 0
    var yesterdayGoddessLevel = 0
    var functionInfos = ArrayList<FunctionInfo>()

    class FunctionInfo {
        var name: String? = null
    }
}
