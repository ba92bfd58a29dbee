package com.torteren.secondmoveliveproject.activity

/** Switches the server's app config sets for screens: "1" hides the task rules entry. */
object AppSettings {
    @JvmStatic
    var hideRuleFlag = "0"
}
