package com.torteren.secondmoveliveproject.activity.home

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.tencent.RxRetrofitHttp.EasyHttp
import databinding.ActivityWebViewBinding

/** Shows the page at the "url" extra (a server path or a full address) under the "title" extra. */
open class WebViewActivity : AppCompatActivity() {
    lateinit var binding: ActivityWebViewBinding

    open fun pageUrl(): String = intent.getStringExtra("url") ?: ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityWebViewBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.tvTitle.text = intent.getStringExtra("title")
        binding.ivBack.setOnClickListener { finish() }
        binding.webView.settings.javaScriptEnabled = true
        binding.webView.loadUrl(EasyHttp.resolve(pageUrl()))
    }
}
