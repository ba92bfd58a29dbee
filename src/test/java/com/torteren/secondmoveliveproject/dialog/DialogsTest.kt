/*
 * Checks the app's dialogs one by one on a bare AppCompatActivity under Robolectric. Each test
 * builds a dialog, shows it, taps its views and asserts on texts, visibility and whether the
 * dialog is still showing. Helpers fetch the most recently shown dialog, find views inside a
 * dialog, and lay out a RecyclerView and drain the main looper so that its rows exist as children.
 * Some tests go further than the bare host. The auto-match and publish tests talk to the test
 * server and the call engine, and the auto-match and countdown tests advance the main looper's
 * clock to fire timers.
 */
package com.torteren.secondmoveliveproject.dialog

import android.app.Dialog
import android.os.Looper
import android.text.InputType
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.by.im.message.ImLevelUpMessage
import com.google.zxing.BinaryBitmap
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import com.torteren.secondmoveliveproject.activity.LevelDetailActivity
import com.torteren.secondmoveliveproject.bean.ArticleTypeBean
import com.torteren.secondmoveliveproject.bean.GoddessServiceRuleBean
import com.torteren.secondmoveliveproject.bean.IMGifsListDataBean
import com.torteren.secondmoveliveproject.bean.LevelDetailBean
import com.torteren.secondmoveliveproject.bean.SignInResultBean
import com.ygxchj.dzpp.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import testsupport.Server
import testsupport.layOut
import testsupport.rechargeShown
import testsupport.waitUntil

@RunWith(RobolectricTestRunner::class)
class DialogsTest {
    /**
     * JUnit makes a new instance for each test method, so every test gets a fresh host activity
     * and its own record of started activities.
     */
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()

    /**
     * This reaches dialogs whose Dialog object the test does not hold. It is only meaningful right
     * after the dialog in question was shown.
     */
    private fun latest(): Dialog = ShadowDialog.getLatestDialog()

    private fun <T : View> Dialog.view(id: Int): T = findViewById(id)

    /**
     * Layout gives the list a size, and idling the looper runs the pending binds. Only the rows
     * attached as children are returned, so items beyond the laid-out height are not included.
     */
    private fun rows(list: RecyclerView): List<View> {
        layOut(list)
        shadowOf(Looper.getMainLooper()).idle()
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    private fun text(view: View, id: Int) = view.findViewById<TextView>(id).text.toString()

    @Test
    fun confirmDialogCallsBackOnConfirmOnly() {
        // This counts the callbacks, so the test can tell that cancel sends none and confirm sends
        // exactly one.
        var confirmed = 0
        ConfirmDialog(activity).show(object : ConfirmDialog.OnConfirmListener {
            override fun onConfirm() { confirmed++ }
        })
        val dialog = latest()
        dialog.view<View>(R.id.tv_cancel).performClick()
        assertEquals(0, confirmed)
        assertFalse(dialog.isShowing)
        // The same dialog is shown again after cancel, so it must stay usable once dismissed.
        dialog.show()
        dialog.view<View>(R.id.tv_confirm).performClick()
        assertEquals(1, confirmed)
        assertFalse(dialog.isShowing)
    }

    @Test
    fun listSelectDialogHandsBackTheChosenItem() {
        val dialog = ListSelectDialog(activity)
        var chosen: String? = null
        dialog.listener = object : ListSelectDialog.ItemSelectListener {
            override fun onItemSelected(item: String) { chosen = item }
        }
        dialog.setItems(arrayListOf("支付宝", "微信"))
        dialog.dialog.show()
        val rows = rows(dialog.binding.recyclerView)
        // Each row is itself a TextView, and rows keep the order of the items, so row 1 is the
        // second item.
        assertEquals("微信", (rows[1] as TextView).text.toString())
        rows[1].performClick()
        assertEquals("微信", chosen)
        assertFalse(dialog.dialog.isShowing)
        dialog.dialog.show()
        // Closing dismisses the dialog without a callback, so the earlier choice is left
        // unchanged.
        dialog.binding.ivClose.performClick()
        assertFalse(dialog.dialog.isShowing)
        assertEquals("微信", chosen)
    }

    @Test
    fun articleTypeDialogReportsTheTappedType() {
        val dialog = ArticleTypeDialog(activity)
        var chosen: ArticleTypeBean? = null
        dialog.listener = object : ArticleTypeDialog.OnArticleTypeSelectedListener {
            override fun onArticleTypeSelected(articleTypes: ArticleTypeBean) { chosen = articleTypes }
        }
        dialog.articleTypes = arrayListOf(ArticleTypeBean().apply { articleType = "日常" }, ArticleTypeBean().apply { articleType = "旅行" })
        dialog.dialog.show()
        val list = dialog.dialog.view<RecyclerView>(R.id.rv_article_type)
        // Tapping a row both reports its bean and dismisses the dialog.
        rows(list)[0].performClick()
        assertEquals("日常", chosen!!.articleType)
        assertFalse(dialog.dialog.isShowing)
    }

    @Test
    fun numericInputDialogTakesDigitsOnly() {
        val dialog = NumericInputDialog(activity)
        dialog.useNumberInput()
        dialog.dialog.show()
        // After useNumberInput the field is number-only. Filtering the letter "a" returns an empty
        // result, which shows that letters are rejected.
        assertEquals(InputType.TYPE_CLASS_NUMBER, dialog.binding.etInput.inputType)
        val accepted = dialog.binding.etInput.keyListener as android.text.method.NumberKeyListener
        assertEquals("", accepted.filter("a", 0, 1, android.text.SpannableStringBuilder(), 0, 0).toString())
        dialog.binding.ivClose.performClick()
        assertFalse(dialog.dialog.isShowing)
    }

    @Test
    fun messageDialogSingleButtonLayouts() {
        val dialog = MessageDialog(activity)
        dialog.setTitleAndMessage("提示", null)
        // A null message is shown as empty text.
        assertEquals("", dialog.binding.tvMessage.text.toString())
        // The left layout hides cancel and the divider, and it fixes the confirm button's width to
        // the dp_130 dimension.
        dialog.useLeftLayout()
        assertEquals(View.GONE, dialog.binding.btnCancel.visibility)
        assertEquals(View.GONE, dialog.binding.viewDivider.visibility)
        assertEquals(activity.resources.getDimension(R.dimen.dp_130).toInt(), dialog.binding.btnConfirm.layoutParams.width)
        dialog.dialog.show()
        // performClick runs the click listener even on a GONE view, so this checks that the hidden
        // cancel listener still dismisses.
        dialog.binding.btnCancel.performClick()
        assertFalse(dialog.dialog.isShowing)
    }

    @Test
    fun contentDialogsShowTheirTextsAndClose() {
        val titled = TitledDialog(activity, "")
        titled.setTitleAndContent("标题", "内容")
        titled.show()
        assertEquals("内容", titled.getBinding().tvContent.text.toString())
        titled.getBinding().btnClose.performClick()
        // The titled dialog is read through the latest shown dialog and not through a getter.
        assertFalse(latest().isShowing)

        val titleContent = TitleContentDialog(activity)
        titleContent.setTitleAndContent("标题", "内容")
        titleContent.getDialog().show()
        assertEquals("标题", titleContent.getBinding().titleText.text.toString())
        titleContent.getBinding().closeButton.performClick()
        assertFalse(titleContent.getDialog().isShowing)

        val notice = NoticeDialog(activity).setTitle("a").setContent("b")
        notice.dialog.show()
        assertEquals("b", notice.binding.tvContent.text.toString())
        notice.binding.tvClose.performClick()
        assertFalse(notice.dialog.isShowing)

        val text = TextDialog(activity).setTitle("t").setContent("c")
        text.getDialog().show()
        // The text dialog is not closed by this test; it is only checked for its content.
        assertEquals("c", text.getDialog().view<TextView>(R.id.tv_content).text.toString())

        val tips = TipsDialog(activity)
        tips.getDialog().show()
        // The tips text is built in, so only its fixed opening is checked.
        assertTrue(tips.getBinding().contentText.text.toString().startsWith("小技巧"))
        tips.getBinding().closeButton.performClick()
        assertFalse(tips.getDialog().isShowing)

        val simple = SimpleMessageDialog(activity)
        simple.dialog.show()
        simple.binding.tvConfirm.performClick()
        assertFalse(simple.dialog.isShowing)

        val closeable = CloseableDialog(activity)
        closeable.getDialog().show()
        closeable.getBinding().btnClose.performClick()
        assertFalse(closeable.getDialog().isShowing)
    }

    @Test
    fun warningNoticeClosesOnlyOnConfirm() {
        val notice = WarningNoticeDialog()
        // The dialog reports that it is not showing before showWarning is called.
        assertFalse(notice.isShowing())
        val dialog = notice.showWarning(activity, "注意", "内容")
        assertEquals("注意", dialog.view<TextView>(R.id.tvTitle).text.toString())
        // Back press does not close it; only the confirm tap does.
        dialog.onBackPressed()
        assertTrue(notice.isShowing())
        dialog.view<View>(R.id.tvConfirm).performClick()
        assertFalse(notice.isShowing())
    }

    @Test
    fun goddessRulesStyleByType() {
        // This bean has one rule of type 1 and one of type 0, so both label styles appear in the
        // list.
        val bean = GoddessServiceRuleBean().apply {
            otherStr = "其他"
            serviceNumRules = arrayListOf(
                GoddessServiceRuleBean.RulesDTO().apply { type = 1; category = "视频"; index = 5; serviceNum = 10 },
                GoddessServiceRuleBean.RulesDTO().apply { type = 0; category = "语音"; index = 2; serviceNum = 3 })
        }
        val dialog = GoddessRuleDialog(activity, bean).getDialog()
        dialog.show()
        val rows = rows(dialog.view(R.id.rv_rules))
        // A type 1 row is labelled as a plus and shows its index as the score. Here that is 5 and
        // not the serviceNum of 10.
        assertEquals("加分", text(rows[0], R.id.tv_label))
        assertEquals("5", text(rows[0], R.id.tv_score))
        assertEquals("减分", text(rows[1], R.id.tv_label))
        assertEquals("其他", dialog.view<TextView>(R.id.tv_other).text.toString())
    }

    @Test
    fun signInRewardShowsOnlyTheRewardsGiven() {
        // A diamond value of "0" hides the diamond row. The chat coupon line follows freetime and
        // not chatCoupons, so freetime 2 shows "聊天券*2" even though chatCoupons is 0.
        val dialog = SignInRewardDialog(activity, SignInResultBean().apply { diamond = "0"; freetime = 2; chatCoupons = 0 }).dialog
        dialog.show()
        assertEquals(View.GONE, dialog.view<View>(R.id.layout_diamond).visibility)
        assertEquals("聊天券*2", dialog.view<TextView>(R.id.tv_chat_coupon).text.toString())
        assertEquals(View.GONE, dialog.view<View>(R.id.layout_video_coupon).visibility)
        // This time freetime is left unset and chatCoupons is 1, and the chat coupon row is
        // hidden. That confirms the row is driven by freetime, while diamond "5" shows as "5钻石".
        val second = SignInRewardDialog(activity, SignInResultBean().apply { diamond = "5"; chatCoupons = 1 }).dialog
        second.show()
        assertEquals("5钻石", second.view<TextView>(R.id.tv_diamond).text.toString())
        assertEquals(View.GONE, second.view<View>(R.id.layout_chat_coupon).visibility)
    }

    @Test
    fun giftDialogShowsPriceAndName() {
        val gift = IMGifsListDataBean.DataBean.GiftListBean().apply { goldmoney = 99; giftname = "玫瑰" }
        val dialog = GiftDialog(activity, gift)
        // The price is goldmoney followed by the diamond unit. With goldmoney 99 that gives
        // "99钻石", read without showing the dialog.
        assertEquals("99钻石", dialog.getBinding().tvPrice.text.toString())
        assertEquals("送玫瑰，成为TA的陪伴对象", dialog.getBinding().tvDesc.text.toString())
    }

    @Test
    fun levelUpShowsTheNextLevelOnlyWithItsText() {
        // A blank next text (a single space) hides the next-level block. The current level is
        // shown as "lv" plus the number, so 3 gives "lv3".
        val message = ImLevelUpMessage().apply { currentLevel = 3; currentText = "三级"; nextText = " " }
        val dialog = LevelUpDialog(activity, message).getDialog()
        dialog.show()
        assertEquals("lv3", dialog.view<TextView>(R.id.tv_current_level).text.toString())
        assertEquals(View.GONE, dialog.view<View>(R.id.layout_next_level).visibility)
        message.nextText = "四级"
        val next = LevelUpDialog(activity, message).getDialog()
        next.show()
        // Once the next text is present, the next level is currentLevel plus one, so 3 gives
        // "lv4".
        assertEquals("lv4", next.view<TextView>(R.id.tv_next_level).text.toString())
        next.view<View>(R.id.btn_confirm).performClick()
        assertFalse(next.isShowing)
    }

    @Test
    fun qrCodeDialogShowsACodeThatReadsBack() {
        val dialog = QrCodeDialog(activity)
        // The code is generated before the dialog is shown, and its image is in place by the time
        // it is read.
        dialog.showQrCode("https://example.org/invite?code=42")
        dialog.getDialog().show()
        val bitmap = (dialog.getDialog().view<ImageView>(R.id.qr_code_image).drawable as android.graphics.drawable.BitmapDrawable).bitmap
        val pixels = IntArray(bitmap.width * bitmap.height)
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        // The bitmap's ARGB pixels are fed to ZXing's reader, so the test checks that the code
        // actually decodes to the same text and not merely that an image was set.
        val source = RGBLuminanceSource(bitmap.width, bitmap.height, pixels)
        assertEquals("https://example.org/invite?code=42", QRCodeReader().decode(BinaryBitmap(HybridBinarizer(source))).text)
    }

    @Test
    fun levelDetailShowsLevelsAndOpensTheDetails() {
        val bean = LevelDetailBean().apply {
            todayGoddessLevel = 2; yesterdayGoddessLevel = 1
            functionInfos = arrayListOf(LevelDetailBean.FunctionInfo().apply { name = "专属标识" })
        }
        val dialog = LevelDetailDialog(activity, bean).dialog
        dialog.show()
        // The level images carry the levels as drawable levels. Today's level is 2 and the "now"
        // image shows yesterday's level of 1.
        assertEquals(2, dialog.view<ImageView>(R.id.iv_level_today).drawable.level)
        assertEquals(1, dialog.view<ImageView>(R.id.iv_level_now).drawable.level)
        assertEquals("专属标识", (rows(dialog.view(R.id.rv_function))[0] as TextView).text.toString())
        // Tapping detail closes the dialog and starts the level detail screen.
        dialog.view<View>(R.id.tv_detail).performClick()
        assertFalse(dialog.isShowing)
        assertEquals(LevelDetailActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun anAutoMatchRingsCallsByTheChosenTypeAsksForARechargeAndTimesOut() {
        // Robolectric's MediaPlayer shadow needs media info for any data source, so every source
        // is given an empty one before the dialog plays its ring.
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider { org.robolectric.shadows.ShadowMediaPlayer.MediaInfo() }
        val server = Server.use()
        val woman = server.user("13800000001")
        val man = server.user("13800000002")
        // The man's balance is saved here and restored in the finally block, so the zero and 100
        // settings do not leak into other tests.
        val diamonds = man.diamonds
        Server.comeOnline("13800000001")
        Server.login("13800000002")
        // Each call builds a fresh dialog, taps retry and waits until the matched name is the
        // online woman's nick.
        fun matched() = MatchCallDialog(activity).also {
            it.getDialog().show()
            it.getBinding().btnRetry.performClick()
            waitUntil("match") { it.getBinding().tvName.text.toString() == woman.nick }
        }
        try {
            // With zero diamonds, a video tap opens the recharge prompt, closes the match dialog
            // and places no call.
            man.diamonds = 0
            val first = matched()
            assertEquals("30/分钟", first.getBinding().tvPrice.text.toString())
            first.getBinding().btnVideo.performClick()
            waitUntil("recharge") { rechargeShown() }
            assertFalse(first.getDialog().isShowing)
            assertTrue(com.tencent.cloud.tuikit.engine.call.TUICallEngine.getInstance().callee == null)

            man.diamonds = 100
            matched().getBinding().btnVoice.performClick()
            // With 100 diamonds, a voice tap calls "u" followed by her id, with the audio media
            // type.
            waitUntil("call") { com.tencent.cloud.tuikit.engine.call.TUICallEngine.getInstance().callee == "u" + woman.id }
            assertEquals(com.tencent.cloud.tuikit.engine.call.TUICallDefine.MediaType.Audio, com.tencent.cloud.tuikit.engine.call.TUICallEngine.getInstance().mediaType)

            val unanswered = matched()
            // A match that is left alone is gone once 21 seconds of looper time have passed.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(21))
            assertFalse(unanswered.getDialog().isShowing)
        } finally {
            man.diamonds = diamonds
            // Hanging up clears the engine's callee, so later tests start with no call.
            com.tencent.cloud.tuikit.engine.call.TUICallEngine.getInstance().hangup()
        }
    }

    @Test
    fun countdownShowsHoursAndMinutesLeftAndRevealsTheContactToCopy() {
        val countdown = CountdownContactDialog(activity)
        val dialog = countdown.getDialog().also { it.show() }
        // The four digit views are joined as hours then minutes, so 1 hour 30 minutes reads
        // "0130".
        fun digits() = listOf(R.id.hour_tens, R.id.hour_ones, R.id.minute_tens, R.id.minute_ones).joinToString("") { dialog.view<TextView>(it).text }
        // The deadline is 90 minutes 30 seconds away, and the spare seconds are dropped, giving
        // "0130". One looper minute later 89 minutes 30 seconds remain, giving "0129".
        countdown.show(System.currentTimeMillis() + 90 * 60_000L + 30_000L, "缘分", "1-12345")
        assertEquals("0130", digits())
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMinutes(1))
        assertEquals("0129", digits())

        // The contact text is split at the hyphen. The part after it is shown as the message and
        // copied on confirm, and the part before it selects the title.
        dialog.view<View>(R.id.show_contact_button).performClick()
        val contact = latest()
        assertEquals("qq", contact.view<TextView>(R.id.tv_title).text.toString())
        assertEquals("12345", contact.view<TextView>(R.id.tv_message).text.toString())
        contact.view<View>(R.id.btn_confirm).performClick()
        val clipboard = activity.getSystemService(android.content.ClipboardManager::class.java)
        assertEquals("12345", clipboard.primaryClip!!.getItemAt(0).text.toString())

        // The first button closes the dialog and starts MainActivity.
        dialog.view<View>(R.id.first_button).performClick()
        assertFalse(dialog.isShowing)
        assertEquals(com.torteren.secondmoveliveproject.activity.MainActivity::class.java.name,
            shadowOf(activity).nextStartedActivity.component!!.className)
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMinutes(2))
        // Two more minutes leave "0129" unchanged, so the countdown stops once the dialog is
        // dismissed.
        assertEquals("0129", digits())
    }

    @Test
    fun publishDialogSendsAMessageToThePool() {
        Server.use()
        Server.newUser("12600000009")
        // The host here is a BaseActivity and not the bare activity the other tests use.
        val host = Robolectric.buildActivity(com.torteren.secondmoveliveproject.base.BaseActivity::class.java).setup().get()
        val publish = PublishDialog(host).also { it.dialog.show() }
        // The counter follows the text down to nothing.
        publish.binding.etContent.setText("看")
        // A lone space counts as zero characters, so the counter ignores whitespace-only text.
        publish.binding.etContent.setText(" ")
        assertEquals("0/100", publish.binding.tvCount.text.toString())
        publish.binding.etContent.setText("今晚有人看电影吗")
        // This is a wall-clock pause and not looper time; the grab test takes the same pause
        // between taps.
        Thread.sleep(600)
        publish.binding.tvPublish.performClick()
        waitUntil("published") { !publish.dialog.isShowing }
        // The stored login token is used to query the server's list, where the newest message is
        // at index 0.
        val token = com.tencent.RxRetrofitHttp.shardpreferences.SharedPreferencesUtils.getString(host, "token", "")
        assertEquals("今晚有人看电影吗", Server.call("DYNAMIC_LIST_NEW", "token" to token).getJSONArray("data").getJSONObject(0).getString("message"))
    }
}
