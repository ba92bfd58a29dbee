package com.torteren.secondmoveliveproject.bean

/** The goddess service rules: score rules by service count, and a closing note. */
class GoddessServiceRuleBean {
    var serviceNumRules = ArrayList<RulesDTO>()
    var otherStr: String? = null

    /** One rule: type 1 adds to the score, any other type takes from it. */
    class RulesDTO {
        var type = 0
        var category: String? = null
        var index = 0
        var serviceNum = 0
    }
}
