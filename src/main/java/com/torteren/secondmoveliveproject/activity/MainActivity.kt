package com.torteren.secondmoveliveproject.activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.mj.fragment.MineFragment

/** The main screen, opened after login: for now it holds the "mine" tab alone. */
class MainActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().add(android.R.id.content, MineFragment()).commit()
        }
    }
}
