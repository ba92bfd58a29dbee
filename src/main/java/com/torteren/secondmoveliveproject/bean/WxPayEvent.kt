package com.torteren.secondmoveliveproject.bean

/** WeChat's answer to a payment: whether it was paid. */
class WxPayEvent(@JvmField val isResult: Boolean)
