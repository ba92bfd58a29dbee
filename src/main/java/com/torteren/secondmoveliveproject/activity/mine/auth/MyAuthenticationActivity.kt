/*
 * Lists the car and education certifications as tappable lines; entries and names share indices, 0
 * for car and 1 for education. Tapping a line opens its screen with its index as the request code.
 * A profile request then marks each entry whose state is 1, and a RESULT_OK return from either
 * screen marks that entry too; both paths only set the same submitted text, so their order does
 * not matter.
 */
package com.torteren.secondmoveliveproject.activity.mine.auth

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import com.google.gson.Gson
import com.tencent.RxRetrofitHttp.EasyHttp
import com.tencent.RxRetrofitHttp.api.BaseNetWorkAllApi
import com.tencent.RxRetrofitHttp.callback.SimpleCallBack
import com.tencent.RxRetrofitHttp.exception.ApiException
import com.torteren.secondmoveliveproject.bean.MinePersonalBean
import com.torteren.secondmoveliveproject.base.TitleActivity

/** The 我的认证 screen: the car and education certifications, each opened from its entry and shown submitted once it is (as the server says, or its screen on return). */
class MyAuthenticationActivity : TitleActivity("我的认证") {
    val entries = ArrayList<TextView>()
    private val names = arrayOf("车辆认证", "学历认证")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        listOf(CarAuthActivity::class.java, EduAuthActivity::class.java).forEachIndexed { index, screen ->
            entries.add(line(names[index] + "  去认证") { startActivityForResult(Intent(this, screen), index) })
        }
        EasyHttp.post(BaseNetWorkAllApi.APP_getMessage).accessToken(true).execute(object : SimpleCallBack<String>() {
            override fun onSuccess(t: String) {
                // A body that does not parse or has no data leaves every entry showing its
                // starting text.
                val data = runCatching { Gson().fromJson(t, MinePersonalBean::class.java).data }.getOrNull() ?: return
                // States other than 1 keep an entry untouched; for example, carAuth 1 and eduAuth
                // 0 mark only the first line.
                listOf(data.carAuth, data.eduAuth).forEachIndexed { index, state -> if (state == 1) submitted(index) }
            }

            override fun onError(e: ApiException) {}
        })
    }

    private fun submitted(index: Int) {
        entries[index].text = names[index] + "  已提交"
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Codes outside 0..1 are ignored; code 1 with RESULT_OK marks the education line.
        if (resultCode == Activity.RESULT_OK && requestCode in names.indices) submitted(requestCode)
    }
}
