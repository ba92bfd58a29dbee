/*
 * Builds a modal publish dialog where the user writes text of up to 100 characters, optionally
 * attaches one image or one recorded media file, picks a circle and toggles sync, then posts it.
 * The click handlers in init fill imagePath or mediaUrl, and these exclude each other because
 * choosing one clears the other. Publishing with an attachment shows loading, initialises
 * CloudUploader and uploads the file. Images are compressed first, falling back to the original on
 * failure. The returned URL goes to publish with type 1 for an image or 2 for media, while text
 * alone goes straight to publish with type 0.
 */
package com.torteren.secondmoveliveproject.dialog

import android.app.Dialog
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.View
import com.luck.picture.lib.entity.LocalMedia
import com.torteren.secondmoveliveproject.base.BaseActivity
import com.torteren.secondmoveliveproject.base.BaseAppLication
import com.torteren.secondmoveliveproject.bean.BaseObjectBean
import com.torteren.secondmoveliveproject.bean.WrapperBean
import com.torteren.secondmoveliveproject.bean.circle.CircleBean
import com.torteren.secondmoveliveproject.fragment.MediaPickerSheet
import com.tencent.RxRetrofitHttp.EasyHttp
import com.tencent.RxRetrofitHttp.api.BaseNetWorkAllApi
import com.tencent.RxRetrofitHttp.callback.SimpleCallBack
import com.tencent.RxRetrofitHttp.exception.ApiException
import com.tencent.RxRetrofitHttp.model.HttpParams
import com.ygxchj.dzpp.R
import chat.ui.ImageLoader
import chat.ui.MedalUtil
import chat.ui.ToastUtils
import chat.ui.PictureImageEngine
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import top.zibin.luban.Luban
import top.zibin.luban.OnCompressListener
import upload.CloudUploader
import circle.CircleAdapter
import viewmodel.CircleViewModel
import viewmodel.DestinyPoolReplyViewModel
import databinding.PublishDialogBinding
import popup.CircleSelectDialog
import callback.InitCallback
import config.ConfigManager
import java.io.File
import org.json.JSONException
import org.json.JSONObject

// 发布弹窗
class PublishDialog(act: BaseActivity) {
    /**
     * Assigned in setupObservers, which init calls before any listener can fire, so reading it
     * earlier throws UninitializedPropertyAccessException.
     */
    lateinit var viewModel: DestinyPoolReplyViewModel
    lateinit var circleViewModel: CircleViewModel
    
    // 初始数据
    private var isPublic = true
    /**
     * Local path of the picked image, where empty means no image; openImagePicker sets it and
     * showSheet clears it.
     */
    var imagePath = ""
    /**
     * Holds the local file path from the media sheet, not a remote address; showSheet sets it,
     * openImagePicker clears it, and initAndPublish checks it before imagePath.
     */
    var mediaUrl = ""
    val activity: BaseActivity
    val binding: PublishDialogBinding
    val dialog: Dialog
    /**
     * Filled from the circle list response and handed to CircleSelectDialog on every selector
     * click.
     */
    private val circleList = ArrayList<CircleBean>()
    /**
     * Null until a circle is chosen, and while null publish sends no lon parameter.
     */
    private var selectCircle: CircleBean? = null

    init {
        activity = act
        binding = PublishDialogBinding.inflate(act.layoutInflater)
        dialog = DialogFactory.createDialog(binding.root)
        // Back press and outside touch can't close it, and within this class only a publish
        // response with code 0 dismisses it.
        dialog.setCancelable(false)

        // isPublic starts true, so this always sets the synced icon on creation.
        if (isPublic) {
            binding.ivSync.setImageResource(R.drawable.ic_sm_release_sync)
        }
        ConfigManager.init(BaseAppLication.getInstance(), false)
        
        // 初始化 ViewModel
        setupObservers()

        // 选择图片
        binding.ivPickImage.setOnClickListener {
            selectImage()
        }

        // 打开媒体弹窗
        binding.ivRecord.setOnClickListener {
            // The media sheet opens only when the permission check returns true, and otherwise the
            // click does nothing.
            if (activity.hasRecordPermission()) {
                showSheet()
            }
        }

        // 发布内容
        binding.tvPublish.setOnClickListener {
            // The whole publish path runs only when MedalUtil.checkClick returns true.
            if (MedalUtil.isValidClick()) {
                if (TextUtils.isEmpty(binding.etContent.text.toString())) {
                    ToastUtils.showToastSafely("请填写发布内容")
                    return@setOnClickListener
                }
                // 发布流程：单发文字；文字+图片或媒体
                if (!TextUtils.isEmpty(imagePath)) {
                    // Image and media both go through the upload path, and the loading shown here
                    // is dismissed by the upload or request callbacks.
                    activity.showLoading("正在发布...")
                    initAndPublish()
                } else if (!TextUtils.isEmpty(mediaUrl)) {
                    activity.showLoading("正在发布...")
                    initAndPublish()
                } else {
                    // Text only is sent with type 0 and an empty image, with no loading shown.
                    publish()
                }
            }
        }

        // 内容监听
        binding.etContent.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable) {
                // Trimming drops every char up to space, so leading and trailing whitespace isn't
                // counted; for example "  hi " shows 2/100.
                val editStr = s.toString().trim { it <= ' ' }
                if (editStr.isNotEmpty()) {
                    // The toast fires only when the trimmed length is exactly 100.
                    if (editStr.length == 100) {
                        ToastUtils.showToastSafely("最多输入100字")
                    }
                    binding.tvCount.text = "${editStr.length}/100"
                } else {
                    binding.tvCount.text = "0/100"
                }
            }
        })

        // 切换同步状态
        binding.llSync.setOnClickListener {
            // Flips isPublic and the icon together, and publish later maps isPublic to state 1 or
            // 0.
            if (isPublic) {
                binding.ivSync.setImageResource(R.drawable.ic_sm_release_out_sync)
                isPublic = false
            } else {
                binding.ivSync.setImageResource(R.drawable.ic_sm_release_sync)
                isPublic = true
            }
        }

        // 选择圈子
        binding.llCircle.setOnClickListener {
            // A new selector is built on every click over the current circleList, and picking one
            // stores it, shows its cover and name, and closes the selector.
            val circleSelectDialog = CircleSelectDialog(activity, circleList)
            circleSelectDialog.dialog.show()
            circleSelectDialog.setOnCircleSelectListener(object : CircleAdapter.OnCircleClickListener {
                override fun onCircleClick(circle: CircleBean) {
                    selectCircle = circle
                    binding.ivCircleCover.visibility = View.VISIBLE
                    binding.tvCircleName.text = circle.minGroupName
                    ImageLoader.load(circle.groupHeads, binding.ivCircleCover)
                    circleSelectDialog.dialog.dismiss()
                }
            })
        }
    }

    /**
     * Creates both view models, wires their LiveData and requests circles; each call makes fresh
     * view models and appends another loaded list to circleList.
     */
    fun setupObservers() {
        circleViewModel = CircleViewModel()
        viewModel = DestinyPoolReplyViewModel()
        
        // A status of 200 starts the same branching as the publish button, and any other status
        // only dismisses loading.
        viewModel.releaseCheckData().observeForever { baseObjectBean: BaseObjectBean<Any> ->
            if (baseObjectBean.status == 200) {
                // 发布流程：单发文字；文字+图片或媒体
                if (!TextUtils.isEmpty(imagePath)) {
                    activity.showLoading("正在发布...")
                    initAndPublish()
                } else if (!TextUtils.isEmpty(mediaUrl)) {
                    activity.showLoading("正在发布...")
                    initAndPublish()
                } else {
                    publish()
                }
            } else {
                activity.dismissLoading()
            }
        }

        // Bound to the activity lifecycle; code 0 with a non-empty list appends it and reveals the
        // circle row, code 0 with null or empty data changes nothing, and other codes toast msg or
        // an empty string.
        circleViewModel.getCircleListData().observe(activity) { wrapperBean: WrapperBean<ArrayList<CircleBean>> ->
            if (wrapperBean.code == 0) {
                if (wrapperBean.data != null) {
                    if (wrapperBean.data!!.isNotEmpty()) {
                        circleList.addAll(wrapperBean.data!!)
                        binding.llCircle.visibility = View.VISIBLE
                    }
                }
            } else {
                ToastUtils.showToastSafely(wrapperBean.msg ?: "")
            }
        }

        // Starts the request whose result the circleListData observer above handles.
        circleViewModel.refresh()
    }

    /**
     * Both outcomes end in uploadFile, the compressed file on success and the original path on
     * error, so a compression failure doesn't stop the publish.
     */
    private fun startCompress(path: String?) {
        Luban.with(activity)
            .load(File(path))
            .ignoreBy(200)
            .setCompressListener(object : OnCompressListener {
                override fun onStart() {
                    Log.e("PublishDialog", "开始压缩")
                }

                override fun onSuccess(index: Int, file: File) {
                    Log.e("PublishDialog", "压缩成功，压缩后图片位置:" + file.path + "压缩后图片大小:" + file.length() / 1024 + "KB")
                    uploadFile(file.absolutePath)
                }

                override fun onError(index: Int, e: Throwable) {
                    Log.e("PublishDialog", "压缩失败,原图上传")
                    uploadFile(path)
                }
            }).launch()
    }

    fun openImagePicker() {
        PictureSelector.create(activity)
            .openGallery(SelectMimeType.ofImage())
            .setImageEngine(PictureImageEngine.create())
            .setMaxSelectNum(1)
            .forResult(object : OnResultCallbackListener<LocalMedia> {
                // Takes the first result's realPath and clears any recorded media, so only one
                // attachment is kept; cancelling leaves everything unchanged.
                override fun onResult(result: ArrayList<LocalMedia>) {
                    // 图片选择结果回调
                    imagePath = result[0].realPath
                    binding.ivImageUpload.visibility = View.VISIBLE
                    ImageLoader.load(imagePath, binding.ivImageUpload)
                    mediaUrl = ""
                    binding.llRecord.visibility = View.GONE
                }

                override fun onCancel() {
                    // 取消
                }
            })
    }

    /**
     * The image picker opens only when checkImagePermission returns true.
     */
    fun selectImage() {
        if (activity.checkPermission()) {
            openImagePicker()
        }
    }

    /**
     * Posts the form with access token and timestamp, where type is 0 for text, 1 for image or 2
     * for media, and image carries the uploaded URL or empty. Code 0 closes the dialog, the server
     * msg is toasted whatever the code, and an unparseable response is only printed.
     */
    private fun publish(type: String = "0", image: String = "") {
        val params = HttpParams()
        if (selectCircle != null) {
            // The selected circle's id is sent under the lon key.
            params.put("lon", selectCircle!!.id.toString())
        }
        params.put("message", binding.etContent.text.toString())
        params.put("image", image)
        params.put("type", type)
        params.put("state", if (isPublic) "1" else "0")
        EasyHttp.post(BaseNetWorkAllApi.APP_DESTINY_POOL_RELEASE)
            .params(params)
            .accessToken(true)
            .timeStamp(true)
            .execute(object : SimpleCallBack<String?>() {
                override fun onSuccess(t: String?) {
                    activity.dismissLoading()
                    try {
                        val json = JSONObject(t)
                        if (json.getInt("code") == 0) {
                            ToastUtils.showToastSafely("发布成功")
                            dialog.dismiss()
                        }
                        ToastUtils.showToastSafely(json.getString("msg"))
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }

                override fun onError(e: ApiException) {
                    activity.dismissLoading()
                }
            })
    }

    /**
     * Each call makes a new sheet; finishing stores the file path and duration in seconds, shows
     * the media row and clears any picked image.
     */
    fun showSheet() {
        val sheet = MediaPickerSheet.newInstance()
        sheet.show(activity.supportFragmentManager, MediaPickerSheet::class.java.simpleName)
        sheet.setCancelListener { sheet.dismiss() }
        sheet.setSelectListener { second, filePath ->
            println("-----> $filePath  $second")
            binding.tvDuration.text = "${second}s"
            // filePath!! throws if the sheet finishes with a null path.
            mediaUrl = filePath!!
            binding.llRecord.visibility = View.VISIBLE
            imagePath = ""
            binding.ivImageUpload.visibility = View.GONE
        }
    }

    /**
     * Both kinds upload under the image/ prefix, and voice only chooses publish type 2 over 1; on
     * failure loading is dismissed and a toast shown without publishing.
     */
    private fun uploadFile(path: String?, voice: Boolean = false) {
        CloudUploader.instance.upload("image/", path, object : CloudUploader.UploadCallback {
            override fun progress(progress: Int) {
                println("-----> $progress")
            }

            override fun success(url: String) {
                println("-----> $url")
                if (voice) {
                    publish("2", url)
                } else {
                    publish("1", url)
                }
            }

            override fun failure() {
                println("-----> failure")
                activity.dismissLoading()
                ToastUtils.showToastSafely("上传失败")
            }
        })
    }

    /**
     * Every attachment publish starts here because CloudUploader is initialised before uploading.
     * Media is checked first, and since the pickers clear each other at most one is set. Init
     * failure only dismisses loading.
     */
    private fun initAndPublish() {
        CloudUploader.instance.init(object : InitCallback() {
            override fun initSucess() {
                super.initSucess()
                if (!TextUtils.isEmpty(mediaUrl)) {
                    uploadFile(mediaUrl, true)
                } else if (!TextUtils.isEmpty(imagePath)) {
                    startCompress(imagePath)
                }
            }

            override fun initFail() {
                super.initFail()
                activity.dismissLoading()
            }
        })
    }
}
