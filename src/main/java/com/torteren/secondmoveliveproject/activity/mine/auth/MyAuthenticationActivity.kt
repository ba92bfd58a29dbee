package com.torteren.secondmoveliveproject.activity.mine.auth

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import com.torteren.secondmoveliveproject.base.TitleActivity

/** The 我的认证 screen: the car and education certifications, each opened from its entry and shown submitted once its screen says so. */
class MyAuthenticationActivity : TitleActivity("我的认证") {
    val entries = ArrayList<TextView>()
    private val names = arrayOf("车辆认证", "学历认证")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        listOf(CarAuthActivity::class.java, EduAuthActivity::class.java).forEachIndexed { index, screen ->
            val entry = TextView(this).apply {
                text = names[index] + "  去认证"
                setPadding(48, 40, 48, 40)
                setOnClickListener { this@MyAuthenticationActivity.startActivityForResult(Intent(this@MyAuthenticationActivity, screen), index) }
            }
            entries.add(entry)
            binding.root.addView(entry)
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && requestCode in names.indices) entries[requestCode].text = names[requestCode] + "  已提交"
    }
}
