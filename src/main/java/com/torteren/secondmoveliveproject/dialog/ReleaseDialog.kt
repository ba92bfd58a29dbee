/*
 * Builds a dialog for posting a short text share, with at most one attached image or voice
 * recording, an optional circle and a sync toggle. Picking an image clears any recording and
 * recording clears any image, so at most one of imagePath and uploadUrl is non-empty. On release,
 * a post with media first initialises CloudUploader, then uploads the recording, or compresses and
 * uploads the image, and that upload's success calls publish with the remote URL. A text-only post
 * goes straight to publish. publish reads the shared fields at send time and dismisses the dialog
 * when the server answers code 0.
 */
package com.torteren.secondmoveliveproject.dialog

import android.app.Dialog
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.View
import callback.InitCallback
import chat.ui.ImageLoader
import chat.ui.MedalUtil
import chat.ui.PictureImageEngine
import chat.ui.ToastUtils
import circle.CircleAdapter
import com.luck.picture.lib.entity.LocalMedia
import com.torteren.secondmoveliveproject.base.BaseActivityNew
import config.ConfigManager
import com.torteren.secondmoveliveproject.base.BaseAppLication
import com.torteren.secondmoveliveproject.bean.circle.CircleBean
import com.torteren.secondmoveliveproject.fragment.MediaPickerSheet
import com.tencent.RxRetrofitHttp.EasyHttp
import com.tencent.RxRetrofitHttp.api.BaseNetWorkAllApi
import com.tencent.RxRetrofitHttp.callback.SimpleCallBack
import com.tencent.RxRetrofitHttp.exception.ApiException
import com.tencent.RxRetrofitHttp.model.HttpParams
import com.ygxchj.dzpp.R
import databinding.ReleaseDialogBinding
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import top.zibin.luban.Luban
import top.zibin.luban.OnCompressListener
import popup.CircleSelectDialog
import upload.CloudUploader
import viewmodel.CircleViewModel
import viewmodel.DestinyPoolReplyViewModel
import java.io.File
import org.json.JSONException
import org.json.JSONObject

/**
 * 发布分享
 */
class ReleaseDialog(val act: BaseActivityNew) {
    val binding = ReleaseDialogBinding.inflate(act.layoutInflater)
    /**
     * ReleaseDialog never shows this dialog itself; the only dismissal here is in publish on
     * success.
     */
    val dialog: Dialog = DialogFactory.createDialog(binding.root)
    /**
     * Local path of the picked image, where empty means no image; a new recording resets it to
     * empty.
     */
    var imagePath = ""
    /**
     * Starts true, so init shows the sync icon; publish sends it as state "1" or "0".
     */
    private var syncEnabled: Boolean = true
    /**
     * Assigned in observeData, which init calls before any listener can fire.
     */
    lateinit var vm: DestinyPoolReplyViewModel
    lateinit var circleVM: CircleViewModel
    /**
     * Holds the url delivered by the recording sheet; checkAndPublish hands it to uploadFile as
     * the path to upload.
     */
    var uploadUrl: String = ""
    /**
     * Appended on every successful load; the select-circle row only becomes visible once entries
     * arrive.
     */
    private val circleList = arrayListOf<CircleBean>()
    /**
     * Null means no circle was chosen, and publish then omits the "lon" parameter.
     */
    private var selectedCircle: CircleBean? = null

    init {
        if (syncEnabled) {
            binding.ivSync.setImageResource(R.drawable.ic_sm_release_sync)
        }

        ConfigManager.init(BaseAppLication.getInstance(), false)
        observeData()

        binding.ivAddImage.setOnClickListener {
            onPickImage()
        }
        binding.ivRecord.setOnClickListener {
            if (act.hasRecordPermission()) {
                showRecordDialog()
            }
        }
        // Runs only when MedalUtil.isValidClick() returns true. Empty text blocks the post. With
        // media, loading is shown and the upload chain starts; a text-only publish shows no
        // loading.
        binding.tvRelease.setOnClickListener {
            if (MedalUtil.isValidClick()) {
                if (TextUtils.isEmpty(binding.etContent.text.toString())) {
                    ToastUtils.showToastSafely("请填写发布内容")
                } else {
                    if (!TextUtils.isEmpty(imagePath)) {
                        act.showLoading("正在发布...")
                        checkAndPublish()
                    } else if (!TextUtils.isEmpty(uploadUrl)) {
                        act.showLoading("正在发布...")
                        checkAndPublish()
                    } else {
                        publish()
                    }
                }
            }
        }
        binding.etContent.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable) {
                // Trims every character at or below a space. For example, "  hi " becomes "hi" and
                // the counter reads "2/100". The toast fires only when the trimmed length is
                // exactly 100.
                val trim = s.toString().trim { it <= ' ' }
                if (trim.isNotEmpty()) {
                    if (trim.length == 100) {
                        ToastUtils.showToastSafely("最多输入100字")
                    }
                    binding.tvCount.text = trim.length.toString() + "/100"
                } else {
                    binding.tvCount.text = "0/100"
                }
            }
        })

        // Flips syncEnabled and its icon together, so the icon always matches the state value
        // publish will send.
        binding.llSync.setOnClickListener {
            if (syncEnabled) {
                binding.ivSync.setImageResource(R.drawable.ic_sm_release_out_sync)
                syncEnabled = false
            } else {
                binding.ivSync.setImageResource(R.drawable.ic_sm_release_sync)
                syncEnabled = true
            }
        }

        binding.llSelectCircle.setOnClickListener {
            val circleDialog = CircleSelectDialog(act, circleList)
            circleDialog.dialog.show()
            // On selection, the circle is stored for publish, its cover and name are shown, and
            // the picker closes.
            circleDialog.setOnCircleSelectListener(object : CircleAdapter.OnCircleClickListener {
                override fun onCircleClick(circle: CircleBean) {
                    selectedCircle = circle
                    binding.ivCircleCover.visibility = View.VISIBLE
                    binding.tvCircleName.text = circle.minGroupName
                    ImageLoader.load(circle.groupHeads, binding.ivCircleCover)
                    circleDialog.dialog.dismiss()
                }
            })
        }
    }

    fun observeData() {
        vm = DestinyPoolReplyViewModel()
        circleVM = CircleViewModel()
        // On status 200 this repeats the release button's branching; any other status only
        // dismisses loading.
        vm.releaseCheckData()
            .observeForever {
                if (it.status == 200) {
                    if (!TextUtils.isEmpty(imagePath)) {
                        act.showLoading("正在发布...")
                        checkAndPublish()
                    } else if (!TextUtils.isEmpty(uploadUrl)) {
                        act.showLoading("正在发布...")
                        checkAndPublish()
                    } else {
                        publish()
                    }
                } else {
                    act.dismissLoading()
                }
            }
        // Observed with act as the lifecycle owner. A code other than 0 toasts msg, or an empty
        // string when msg is null.
        circleVM.myCircleData().observe(act) {
            if (it.code == 0) {
                if (!it.data.isNullOrEmpty()) {
                    circleList.addAll(it.data)
                    binding.llSelectCircle.visibility = View.VISIBLE
                }
            } else {
                ToastUtils.showToastSafely(it.msg ?: "")
            }
        }
        circleVM.loadMyCircles()
    }

    /**
     * The picker opens only if act.checkPermission() returns true.
     */
    fun onPickImage() {
        if (act.checkPermission())
            openPicker()
    }

    fun openPicker() {
        PictureSelector.create(act)
            .openGallery(SelectMimeType.ofImage())
            .setImageEngine(PictureImageEngine.create())
            .setMaxSelectNum(1)
            .forResult(object : OnResultCallbackListener<LocalMedia> {
                // Only the first result is used. Choosing an image discards any recording by
                // clearing uploadUrl and hiding the voice row.
                override fun onResult(result: ArrayList<LocalMedia>) {
                    imagePath = result[0].realPath
                    binding.ivImageUpload.visibility = View.VISIBLE
                    ImageLoader.load(imagePath, binding.ivImageUpload)
                    uploadUrl = ""
                    binding.llVoice.visibility = View.GONE
                }

                override fun onCancel() {}
            })
    }

    /**
     * type is "0" for text only and "1" or "2" when uploadFile supplies a URL. The circle id is
     * sent as "lon", and state mirrors syncEnabled.
     */
    private fun publish(type: String = "0", imageUrl: String = "") {
        val params = HttpParams()
        selectedCircle?.let {
            params.put("lon", it.id.toString())
        }
        params.put("message", binding.etContent.text.toString())
        params.put("image", imageUrl)
        params.put("type", type)
        params.put("state", if (syncEnabled) "1" else "0")
        EasyHttp.post(BaseNetWorkAllApi.APP_DESTINY_POOL_RELEASE).params(params).accessToken(true).timeStamp(true).execute(object : SimpleCallBack<String>() {

            override fun onError(e: ApiException) {
                act.dismissLoading()
                ToastUtils.showToastSafely("发布失败")
            }

            // Code 0 toasts success and dismisses the dialog. The server's msg is then toasted
            // whatever the code. Malformed JSON is only printed, which leaves the dialog open.
            override fun onSuccess(t: String?) {
                act.dismissLoading()
                StringBuilder().append("==").append(t)
                try {
                    val obj = JSONObject(t)
                    if (obj.getInt("code") == 0) {
                        ToastUtils.showToastSafely("分享成功")
                        dialog.dismiss()
                    }
                    ToastUtils.showToastSafely(obj.getString("msg"))
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }

        })
    }

    fun showRecordDialog() {
        val sheet = MediaPickerSheet.newInstance()
        sheet.show(act.supportFragmentManager, MediaPickerSheet::class.java.simpleName)
        sheet.setCancelListener { sheet.dismiss() }
        // A finished recording shows its duration as "Ns", for example 12 becomes "12s". It stores
        // the url and discards any picked image.
        sheet.setSelectListener { duration, url ->
            println("-----> $url  $duration")
            binding.tvVoiceDuration.text = "${duration}s"
            uploadUrl = url!!
            binding.llVoice.visibility = View.VISIBLE
            imagePath = ""
            binding.ivImageUpload.visibility = View.GONE
        }
    }

    /**
     * Both kinds of file go under the "image/" prefix. sync=true, used for the recording,
     * publishes type "2", and false, used for images, publishes type "1".
     */
    private fun uploadFile(path: String, sync: Boolean = false) {
        CloudUploader.instance.upload("image/", path, object : CloudUploader.UploadCallback {
            override fun progress(progress: Int) {
                println("-----> $progress")
            }

            override fun success(url: String) {
                println("-----> $url")
                if (sync) {
                    publish("2", url)
                } else {
                    publish("1", url)
                }
            }

            // A failed upload hides loading and toasts; publish is not called, so the dialog stays
            // open for a retry.
            override fun failure() {
                println("-----> failure")
                act.dismissLoading()
                ToastUtils.showToastSafely("上传失败")
            }
        })
    }

    /**
     * 初始化上传服务后，优先上传录音，否则压缩并上传图片
     */
    private fun checkAndPublish() {
        // A failed init only dismisses loading, without a toast. On success the recording takes
        // precedence, though the mutual clearing means only one branch can apply.
        CloudUploader.instance.init(object : InitCallback() {
            override fun initFail() {
                super.initFail()
                act.dismissLoading()
            }

            override fun initSucess() {
                super.initSucess()
                if (!TextUtils.isEmpty(uploadUrl)) {
                    uploadFile(uploadUrl, true)
                } else if (!TextUtils.isEmpty(imagePath)) {
                    compressImage(imagePath)
                }
            }
        })
    }

    /**
     * Either way the image is uploaded: the compressed file on success, or the original path if
     * compression errors.
     */
    private fun compressImage(path: String) {
        Luban.with(act)
            .load(File(path))
            .ignoreBy(200)
            .setCompressListener(object : OnCompressListener {
                override fun onError(index: Int, e: Throwable) {
                    Log.e("zq", "压缩失败,原图上传")
                    uploadFile(path)
                }

                override fun onStart() {
                    Log.e("zq", "开始压缩")
                }

                override fun onSuccess(index: Int, compressFile: File) {
                    // The logged size is length / 1024 with integer division, so 150000 bytes logs
                    // as 146KB.
                    Log.e("zq", "压缩成功，压缩后图片位置:${compressFile.path}压缩后图片大小:${compressFile.length() / 1024}KB")
                    uploadFile(compressFile.absolutePath)
                }
            }).launch()
    }
}
