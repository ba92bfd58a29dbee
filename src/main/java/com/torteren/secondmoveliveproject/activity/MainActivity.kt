package com.torteren.secondmoveliveproject.activity

import android.os.Bundle
import com.mj.fragment.MineFragment
import com.torteren.secondmoveliveproject.base.BaseActivityNew

/** The main screen, opened after login: for now it holds the "mine" tab alone. */
class MainActivity : BaseActivityNew() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().add(android.R.id.content, MineFragment()).commit()
        }
    }
}
