package com.torteren.secondmoveliveproject.bean.circle

import java.io.Serializable

/** A circle (an interest group): its id, name, head picture and guard VIP prices. */
class CircleBean : Serializable {
    @JvmField
    var id: Long = 0
    var minGroupName: String? = null
    var groupHeads: String? = null
    var vipMonth: String? = null
    var vipYear: String? = null
    var vipEternity: String? = null
}
