/*
 * Shows the price and title from the serialized "pay_data" extra. Its button hands the price to
 * PayClient. A false answer shows a toast and leaves the screen open.
 */
package com.torteren.secondmoveliveproject.activity.login

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import chat.ui.ToastUtils
import com.torteren.secondmoveliveproject.bean.login.LauncherPayConfigBean
import databinding.ActivityLauncherPayBinding
import pay.PayClient

/** The pay wall a new user meets before entering: what to pay, and the pay button. */
class LauncherPayActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = ActivityLauncherPayBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // A missing or null extra gives null, which leaves the texts empty and sends an empty
        // price.
        val config = intent.getSerializableExtra("pay_data") as LauncherPayConfigBean?
        binding.tvTitle.text = config?.title
        binding.tvPrice.text = config?.price
        binding.tvPay.setOnClickListener {
            // Only a false return gives feedback here; a true one does nothing more on this
            // screen.
            if (!PayClient.pay(this, config?.price ?: "")) {
                ToastUtils.showToastSafely("支付未完成")
            }
        }
    }
}
