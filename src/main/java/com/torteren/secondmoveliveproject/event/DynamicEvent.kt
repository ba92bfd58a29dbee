package com.torteren.secondmoveliveproject.event

import com.torteren.secondmoveliveproject.bean.DynamicDetailXQBean

/** A post was seen in detail: deleted there, or with its like and comment counts as they are now. */
class DynamicEvent(@JvmField val isDel: Boolean, @JvmField val bean: DynamicDetailXQBean.DataBean)
