package com.torteren.secondmoveliveproject.bean.circle

/** The user left a circle; owner when it is the user's own. */
class CircleQuitEvent(@JvmField val owner: Boolean)
