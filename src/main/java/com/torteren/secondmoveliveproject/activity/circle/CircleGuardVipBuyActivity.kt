/*
 * Lets the user buy a guard VIP membership for a circle. The circle passed in the launching intent
 * supplies the prices, the user picks a period and a payment method, and the view model places the
 * order. The observer on the view model's VIP data then starts the matching payment: a browser URL
 * or a PayHelper WeChat call, depending on the user's wxPayState, or a background thread for
 * Alipay. A successful payment on either path returns to CircleDetailActivity and closes this
 * screen. The dialog and period buttons write useAlipay and payPeriod, and the order call and
 * result observer read them back.
 */
package com.torteren.secondmoveliveproject.activity.circle

import adapters.CircleEquityAdapter
import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.Html
import android.text.TextUtils
import android.util.Log
import androidx.recyclerview.widget.GridLayoutManager
import com.google.gson.Gson
import com.torteren.secondmoveliveproject.base.BaseActivityNew
import com.torteren.secondmoveliveproject.bean.H5WXPayBean
import com.torteren.secondmoveliveproject.bean.WXPayBean
import com.torteren.secondmoveliveproject.bean.WxPayEvent
import com.torteren.secondmoveliveproject.bean.circle.CircleBean
import com.torteren.secondmoveliveproject.dialog.ListSelectDialog
import com.tencent.qcloudnew.tim.uikit.utils.ToastUtil
import com.ygxchj.dzpp.R
import databinding.ActivityCircleGuardVipBuyBinding
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import chat.ui.ImageLoader
import utils.PayHelper
import utils.PayMethods
import utils.PayResult
import chat.ui.ToastUtils
import viewmodel.CircleViewModel

class CircleGuardVipBuyActivity : BaseActivityNew() {
    private lateinit var binding: ActivityCircleGuardVipBuyBinding
    private lateinit var adapter: CircleEquityAdapter
    /**
     * Set only from the "data" intent extra. It stays null when the extra is missing, and then no
     * prices are shown.
     */
    private var circleBean: CircleBean? = null
    private lateinit var viewModel: CircleViewModel
    private var payHelper: PayHelper? = null
    /**
     * Written when a payment method is picked and read by the VIP-data observer, so the order
     * result follows the method chosen just before.
     */
    private var useAlipay = true
    /**
     * 1 is one month, 2 is twelve months, and 3 or any other value is permanent. It is sent
     * unchanged to buyVip.
     */
    private var payPeriod = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityCircleGuardVipBuyBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initToolbar(binding.toolbar)
        EventBus.getDefault().register(this)
        // Creates the view model and PayHelper before any click can place an order.
        observeVipData()
        bindClickListeners()
        // Must run before initData, which adds items to the lateinit adapter created here.
        initView()
        initData()
    }

    fun bindClickListeners() {
        binding.btnBack.setOnClickListener { finish() }
        binding.btnMonth.setOnClickListener { selectPeriod(1) }
        binding.btnYear.setOnClickListener { selectPeriod(2) }
        binding.btnEternity.setOnClickListener { selectPeriod(3) }
        binding.btnPay.setOnClickListener { showPayDialog() }
    }

    fun observeVipData() {
        payHelper = PayHelper(this)
        viewModel = CircleViewModel()
        val vipData = viewModel.getVipData()
        // The observer is bound to this activity's lifecycle. Only a response code of 0 leads to
        // payment; any other code shows the server message.
        vipData.observe(
            this, {
                if (it.code == 0) {
                    try {
                        val gson = Gson()
                        if (!useAlipay) {
                            if (userInfo().wxPayState == 2) {
                                // With wxPayState 2 the order data is read as an H5WXPayBean, and
                                // its mwebUrl is opened by whatever app handles ACTION_VIEW.
                                var mWxPayBean: H5WXPayBean =
                                    gson.fromJson(gson.toJson(it.data), H5WXPayBean::class.java)
                                val urlIntent =
                                    Intent(Intent.ACTION_VIEW, Uri.parse(mWxPayBean.mwebUrl))
                                startActivity(urlIntent)
                            } else {
                                val mWxPayBean: WXPayBean.DataBean =
                                    gson.fromJson(gson.toJson(it.data), WXPayBean.DataBean::class.java)
                                // Each field is concatenated onto an empty string so PayHelper
                                // receives strings whatever the field types are.
                                payHelper?.payWx(
                                    this@CircleGuardVipBuyActivity,
                                    "" + mWxPayBean.partnerid,
                                    "" + mWxPayBean.prepayid,
                                    "" + mWxPayBean.packageX,
                                    "" + mWxPayBean.noncestr,
                                    "" + mWxPayBean.timestamp,
                                    "" + mWxPayBean.sign
                                )
                            }
                        } else {
                            if (useAlipay) {
                                // The Alipay step is given this activity and the response and runs
                                // on a new thread, off the main thread.
                                var payRunnable: Runnable = AlipayRunnable(this, it);
                                val thread = Thread(payRunnable)
                                thread.start()
                            }
                        }
                    } catch (e: Exception) {
                        // Parse or launch failures are printed and told to the user.
                        e.printStackTrace()
                        ToastUtil.toastLongMessage("支付失败")
                    }
                } else {
                    ToastUtils.showToastSafely(it.msg)
                }
            });
    }

    /**
     * 显示开通信息
     */
    fun showVipInfo() {
        // Prices appear only when a circle was received, and selectPeriod(1) makes one month the
        // default choice.
        circleBean?.let {
            binding.tvMonthPrice.text = "￥" + it.vipMonth
            binding.tvYearPrice.text = "￥" + it.vipYear
            binding.tvEternityPrice.text = "￥" + it.vipEternity
            selectPeriod(1)
        }
        ImageLoader.load(userInfo().pic, binding.ivAvatar)
    }

    /**
     * 支付方式选择对话框，选择后下单
     */
    fun showPayDialog() {
        val dialog = ListSelectDialog(this)
        dialog.setItems(PayMethods.list())
        dialog.binding.tvTitle.text = "支付方式"
        dialog.listener = object : ListSelectDialog.ItemSelectListener {
            override fun onItemSelected(bean: String) {
                // The picked label sets both useAlipay and the pay type sent to buyVip. "支付宝"
                // gives 1, and any other item gives 2.
                useAlipay = bean == "支付宝";
                viewModel.buyVip(
                    circleBean!!.id.toString(),
                    userInfo().id.toString(),
                    if (bean == "支付宝") 1 else 2,
                    payPeriod
                )
            }
        }
        dialog.dialog.show()
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * The handler is built with the no-argument constructor while the activity is constructed, so
     * messages are handled on that thread's looper.
     */
    val payHandler: Handler = @SuppressLint("HandlerLeak")
    object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                10001 -> {
                    @Suppress("UNCHECKED_CAST")
                    val map = msg.obj as Map<String?, String?>
                    // The map in msg.obj is parsed into a PayResult. Success navigates to the
                    // detail screen; anything else is logged and toasted.
                    val payResult = PayResult(map)
                    payResult.parse()
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(payResult.resultStatus, "9000")) {
                        val intent = Intent(this@CircleGuardVipBuyActivity, CircleDetailActivity::class.java)
                        // CLEAR_TOP returns to an existing CircleDetailActivity in the task
                        // instead of stacking a new one, and finish() removes this screen.
                        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                        startActivity(intent)
                        finish()
                    } else {
                        Log.e("===支付失败===", "==$payResult")
                        ToastUtil.toastLongMessage("支付失败")
                    }
                }
            }
        }
    }

    /**
     * 选择开通时长：1 一个月，2 十二个月，其余为永久
     */
    fun selectPeriod(period: Int) {
        // All three buttons are reset to the plain background first, so exactly one ends up
        // highlighted.
        payPeriod = period
        binding.btnMonth.setBackgroundResource(R.drawable.circle_shape_vip_buy)
        binding.btnYear.setBackgroundResource(R.drawable.circle_shape_vip_buy)
        binding.btnEternity.setBackgroundResource(R.drawable.circle_shape_vip_buy)
        val levelStrId: String?
        when (period) {
            1 -> {
                binding.tvValidity.text = "开通后有效期延至一个月后"
                binding.btnMonth.setBackgroundResource(R.drawable.circle_shape_vip_buy_select)
                levelStrId = "LV1"
            }
            2 -> {
                binding.tvValidity.text = "开通后有效期延至十二个月后"
                binding.btnYear.setBackgroundResource(R.drawable.circle_shape_vip_buy_select)
                levelStrId = "LV12"
            }
            else -> {
                binding.tvValidity.text = "开通后有效期永久"
                binding.btnEternity.setBackgroundResource(R.drawable.circle_shape_vip_buy_select)
                levelStrId = "LV1314"
            }
        }
        // The level label chosen above is shown in colour inside the hint text.
        binding.tvHint.text = Html.fromHtml("<html>开通我的 <font color='#FA04D4'>$levelStrId</font> 守护</html>")
    }

    /**
     * 微信支付结果，成功后返回圈子详情
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun WxPayEvent(isResult: WxPayEvent) {
        // Only a true result navigates away; a false result leaves the user on this screen.
        if (isResult.isResult) {
            val intent = Intent(this, CircleDetailActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            startActivity(intent)
            finish()
        }
    }

    fun initData() {
        // When present, the extra must be a CircleBean, or the cast throws.
        val data = intent.getSerializableExtra("data")
        if (data != null) {
            circleBean = data as CircleBean
            showVipInfo()
        }

        // The equity list is fixed and does not depend on the circle.
        adapter.items.add(CircleEquityAdapter.Item("查看亲密度", R.drawable.equity_item_icon1))
        adapter.items.add(CircleEquityAdapter.Item("付费贴免费看", R.drawable.equity_item_icon3))
        adapter.items.add(CircleEquityAdapter.Item("专属守护榜", R.drawable.equity_item_icon4))
        adapter.items.add(CircleEquityAdapter.Item("守护等级标识", R.drawable.equity_item_icon5))
        adapter.items.add(CircleEquityAdapter.Item("催更", R.drawable.equity_item_icon6))
        adapter.notifyDataSetChanged()
    }

    fun initView() {
        adapter = CircleEquityAdapter(this)
        binding.rvEquity.adapter = adapter
        // With four columns, the five equity items fill one row and wrap the fifth onto a second
        // row.
        binding.rvEquity.layoutManager = GridLayoutManager(this, 4)
    }
}
