package com.torteren.secondmoveliveproject.bean.circle

import java.io.Serializable

/** A circle (an interest group): its id, name and head picture. */
class CircleBean : Serializable {
    @JvmField
    var id: Long = 0
    var minGroupName: String? = null
    var groupHeads: String? = null
}
