/*
 * Lets the user answer a DestinyPoolBean post with text and a photo, then opens a chat with its
 * author. Sending is a chain in which each step starts from the previous step's callback:
 * sendReply, then chargeChat on a 200 reply result, then uploader initialization, compression and
 * upload on a 200 charge result, and finally a custom IM message. Success dismisses the dialog and
 * starts ChatActivity. Every failure after the loading indicator appears hides it again.
 */
package com.torteren.secondmoveliveproject.dialog

import android.content.Intent
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.View
import callback.InitCallback
import com.by.im.message.ImDestinyPoolMessage
import com.google.gson.Gson
import com.luck.picture.lib.entity.LocalMedia
import com.torteren.secondmoveliveproject.TXKit.chat.ChatActivity
import com.torteren.secondmoveliveproject.activity.PersonalDetailsActivity
import com.torteren.secondmoveliveproject.activity.mine.VipNewActivity
import com.torteren.secondmoveliveproject.base.BaseActivity
import com.torteren.secondmoveliveproject.bean.DestinyPoolBean
import com.torteren.secondmoveliveproject.utils.helper.UserInfoHelper
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMValueCallback
import databinding.DestinyPoolReplyDialogBinding
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import top.zibin.luban.Luban
import top.zibin.luban.OnCompressListener
import upload.CloudUploader
import chat.ui.PictureImageEngine
import chat.ui.ImageLoader
import chat.ui.MedalUtil
import chat.ui.RechargeDialog
import chat.ui.ToastUtils
import viewmodel.DestinyPoolReplyViewModel
import java.io.File
import java.util.ArrayList

class DestinyPoolReplyDialog(act: BaseActivity, bean: DestinyPoolBean) {
    val activity = act
    val binding = DestinyPoolReplyDialogBinding.inflate(act.layoutInflater)
    val dialog = DialogFactory.createAlertDialog(activity, binding.root, 60, false)
    val bean = bean
    /**
     * Assigned in observeData, which init calls first, so the view model exists before any click
     * handler can use it.
     */
    lateinit var viewModel: DestinyPoolReplyViewModel

    /**
     * Local path of the chosen image; it stays empty until pickImage stores one, and sending
     * treats empty as no image yet.
     */
    var replyImageUrl = ""

    init {
        observeData()
        binding.ivClose.setOnClickListener { onCloseClick(it) }
        binding.ivAvatar.setOnClickListener { onAvatarClick(it) }
        binding.tvSend.setOnClickListener { onSendClick(it) }
        binding.ivImage.setOnClickListener { onImageClick(it) }
        binding.etContent.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                val str = s.toString().trim()
                // Counts trimmed text, so "  ab " shows "2/200"; when the trimmed text becomes
                // empty the counter keeps its last value.
                if (str.isNotEmpty()) binding.tvCount.text = "${str.length}/200"
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        })
        ImageLoader.loadImage(bean.pic, binding.ivAvatar)
        binding.tvNick.text = bean.nick
        binding.tvMessage.text = bean.message
    }

    private fun onCloseClick(v: View) {
        dialog.dismiss()
    }

    private fun onAvatarClick(v: View) {
        // Only an isVip value of exactly "1" opens the author's profile, with userid as a string
        // and isSelfOrOther "other"; any other value opens VipNewActivity.
        if (!TextUtils.equals(
                UserInfoHelper.getUserInfo(activity).data.vipMap.isVip, "1"
            )
        ) {
            activity.startActivity(Intent(activity, VipNewActivity::class.java))
        } else {
            activity.startActivity(
                Intent(
                    activity, PersonalDetailsActivity::class.java
                ).putExtra(
                    "userid", "${bean.userid}"
                ).putExtra("isSelfOrOther", "other")
            )
        }
    }

    private fun onSendClick(v: View) {
        // Nothing happens when MedalUtil.isClickAllowed returns false. Empty text shows a toast, a
        // missing image starts image selection instead of sending, and only with both present is
        // the reply sent with the current user's id.
        if (MedalUtil.isValidClick()) {
            if (TextUtils.isEmpty(binding.etContent.text.toString())) {
                ToastUtils.showToastSafely("请填写回复内容")
                return
            }
            if (TextUtils.isEmpty(replyImageUrl)) {
                pickImageIfPermitted()
                return
            }
            viewModel.sendReply(binding.etContent.text.toString(), UserInfoHelper.getUserInfo(activity).data.id)
        }
    }

    private fun onImageClick(v: View) {
        pickImageIfPermitted()
    }

    private fun observeData() {
        viewModel = DestinyPoolReplyViewModel()
        // Inside these lambdas bean is the server result, while this.bean is the post being
        // answered.
        viewModel.replyResult().observeForever { bean ->
            if (bean.status == 200) {
                // Without an image the chain stops here and chargeChat is never called.
                if (TextUtils.isEmpty(replyImageUrl)) {
                    ToastUtils.showToastSafely("请拍摄照片")
                    return@observeForever
                }
                viewModel.chargeChat(this.bean.tengxuncode)
            } else {
                activity.hideLoading()
            }
        }
        viewModel.chargeResult().observeForever { bean ->
            if (bean.status == 200) {
                activity.showLoading("回复...")
                initUploader()
            } else if (bean.status == 1002) {
                val rechargeDialog = RechargeDialog(activity)
                rechargeDialog.setListener(ReplyDialogCallback())
                rechargeDialog.getDialog().show()
            }
        }
    }

    //压缩图片
    private fun compressImage(path: String) {
        // The callback continues the chain either way: success uploads the returned file, and an
        // error uploads the original path, so a failed compression never stops the reply.
        Luban.with(activity).load(File(path)).ignoreBy(200).setCompressListener(object : OnCompressListener {
            override fun onStart() {
                Log.e("zq", "开始压缩")
            }

            override fun onSuccess(index: Int, file: File) {
                Log.e("zq", "压缩成功，压缩后图片位置:" + file.path + "压缩后图片大小:" + file.length() / 1024 + "KB")
                uploadImageFile(file.absolutePath)
            }

            override fun onError(index: Int, e: Throwable) {
                //如果压缩失败的话，这边再调用一次我们的上传图片的接口，将 原图传入
                Log.e("zq", "压缩失败,原图上传")
                uploadImageFile(path)
            }
        }).launch()
    }

    private fun uploadImageFile(path: String) {
        // Success passes the returned URL to sendMessage; failure hides loading and shows a toast;
        // progress is only printed.
        CloudUploader.instance.upload("image/", path, object : CloudUploader.UploadCallback {

            override fun success(url: String) {
                println("-----> $url")
                sendMessage(url)
            }

            override fun failure() {
                println("-----> failure")
                activity.hideLoading()
                ToastUtils.showToastSafely("上传失败")
            }

            override fun progress(progress: Int) {
                println("-----> $progress")
            }
        })
    }

    /**
     * Compression and upload start only after initialization succeeds; a failed initialization
     * just hides the loading indicator.
     */
    private fun initUploader() {
        CloudUploader.instance.init(object : InitCallback() {
            override fun initFail() {
                super.initFail()
                activity.hideLoading()
            }

            override fun initSucess() {
                super.initSucess()
                compressImage(replyImageUrl)
            }
        })
    }

    private fun pickImageIfPermitted() {
        // The storage and camera permissions must both be granted before pickImage runs.
        if (activity.checkPermission()) {
            pickImage()
        }
    }

    private fun pickImage() {
        PictureSelector.create(activity).openGallery(SelectMimeType.ofImage()).setImageEngine(PictureImageEngine.create()).setMaxSelectNum(1).forResult(object : OnResultCallbackListener<LocalMedia> {
            override fun onCancel() {}
            // Only the first result is kept, and its realPath replaces any earlier choice and is
            // previewed in ivImage.
            override fun onResult(result: ArrayList<LocalMedia>) {
                replyImageUrl = result[0].realPath
                ImageLoader.loadLocalImage(replyImageUrl, binding.ivImage)
            }
        })
    }

    private fun sendMessage(replyIcon: String) {
        // The message pairs the post's text and image with the reply text and uploaded URL, is
        // serialized with Gson, and its UTF-8 bytes go to the author's tengxuncode as a custom C2C
        // message.
        val destinyPoolMessage = ImDestinyPoolMessage()
        destinyPoolMessage.setSendText(bean.message)
        destinyPoolMessage.setSendIcon(bean.image)
        destinyPoolMessage.setReplyText(binding.etContent.text.toString())
        destinyPoolMessage.setReplyIcon(replyIcon)
        val data = Gson().toJson(destinyPoolMessage)
        V2TIMManager.getInstance().sendC2CCustomMessage(
            data.toByteArray(), bean.tengxuncode,
            object : V2TIMValueCallback<V2TIMMessage> {
                // On error loading is hidden, the failure is told and the dialog stays open.
                override fun onError(i: Int, s: String) {
                    ToastUtils.showToastSafely("发送失败")
                    activity.hideLoading()
                }

                override fun onSuccess(message: V2TIMMessage?) {
                    dialog.dismiss()
                    activity.hideLoading()
                    ChatActivity.startChat(
                        activity, "${bean.tengxuncode}", "${bean.nick}"
                    )
                }
            }
        )
    }

    class ReplyDialogCallback : RechargeDialog.BalanceDialogListener {
        override fun onClick() {

        }
    }
}
