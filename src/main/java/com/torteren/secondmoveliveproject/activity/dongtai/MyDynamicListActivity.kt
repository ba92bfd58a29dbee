package com.torteren.secondmoveliveproject.activity.dongtai

import android.os.Bundle
import com.torteren.secondmoveliveproject.base.TitleActivity
import com.torteren.secondmoveliveproject.fragment.UserDynamicFragment

/** The 我的动态 screen: the posts of the user in extra "userId", as that user's profile lists them. */
class MyDynamicListActivity : TitleActivity("我的动态") {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        host(UserDynamicFragment::class.java, intent.extras, savedInstanceState)
    }
}
