/*
 * Builds a publish dialog where the user writes text with a live count out of 100, may attach
 * either one picked image or one recorded media clip, may choose a circle and toggles the
 * anonymous state, then posts everything to BaseNetWorkAllApi.APP_DESTINY_POOL_RELEASE. With an
 * attachment, submitting runs CloudUploader.init and then an upload, with images going through a
 * compression step first, and the returned URL is passed to sendPublish. Plain text goes straight
 * to sendPublish. imagePath and selectedPath never both hold a value after a pick, because
 * choosing one clears the other and hides its preview. The loading indicator shown before an
 * upload is dismissed by every final upload or request callback.
 */
package com.torteren.secondmoveliveproject.dialog

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.View
import com.luck.picture.lib.entity.LocalMedia
import com.torteren.secondmoveliveproject.base.BaseActivityNew
import com.torteren.secondmoveliveproject.base.BaseAppLication
import com.torteren.secondmoveliveproject.bean.circle.CircleBean
import com.torteren.secondmoveliveproject.fragment.MediaPickerSheet
import com.tencent.RxRetrofitHttp.EasyHttp
import com.tencent.RxRetrofitHttp.api.BaseNetWorkAllApi
import com.tencent.RxRetrofitHttp.callback.SimpleCallBack
import com.tencent.RxRetrofitHttp.exception.ApiException
import com.tencent.RxRetrofitHttp.model.HttpParams
import com.tencent.RxRetrofitHttp.shardpreferences.SharedPreferencesUtils
import com.ygxchj.dzpp.R
import chat.ui.PictureImageEngine
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import top.zibin.luban.Luban
import top.zibin.luban.OnCompressListener
import chat.ui.ImageLoader
import chat.ui.MedalUtil
import chat.ui.ToastUtils
import upload.CloudUploader
import circle.CircleAdapter
import viewmodel.CircleViewModel
import viewmodel.DestinyPoolReplyViewModel
import databinding.PublishDialogBinding
import popup.CircleSelectDialog
import callback.InitCallback
import config.ConfigManager
import org.json.JSONException
import org.json.JSONObject
import java.io.File
import java.util.ArrayList

class CirclePublishDialog(val act: BaseActivityNew) {
    val binding = PublishDialogBinding.inflate(act.layoutInflater)
    val dialog = DialogFactory.createDialog(binding.root)

    /**
     * Both view models are lateinit and are assigned only in bindViewModels, which init calls
     * before any click listener exists. Touching them earlier throws.
     */
    lateinit var circleVM: CircleViewModel

    lateinit var vm: DestinyPoolReplyViewModel

    // bind listener --------------------------------
    var listener: PublishListener? = null

    interface PublishListener {
        /**
         * 发布成功
         */
        fun onPublished()
    }

    /**
     * Local path of the picked image. An empty string means no image is attached.
     */
    var imagePath: String = ""
    /**
     * Starts true, so a new dialog publishes with state "1" until the user toggles it off.
     */
    private var anonymous = true

    /**
     * Path returned by the media picker. initAndUpload checks it before imagePath, so it wins if
     * both were ever set.
     */
    var selectedPath: String = ""

    private val circleList = arrayListOf<CircleBean>() // 圈子list
    private var selectedCircle: CircleBean? = null  //选定的圈子

    private fun bindViewModels() {
        circleVM = CircleViewModel()
        vm = DestinyPoolReplyViewModel()

        // When a check result with status 200 arrives, this runs the same three-way branch as
        // onSubmitClick: image, then media, then plain text. Any other status only hides the
        // loading indicator.
        vm.releaseCheckData().observeForever {
            run {
                if (it.status == 200) {
                    if (!TextUtils.isEmpty(imagePath)) {
                        act.showLoading("正在发布...")
                        initAndUpload()
                    } else if (!TextUtils.isEmpty(selectedPath)) {
                        act.showLoading("正在发布...")
                        initAndUpload()
                    } else {  //发送纯文字
                        sendPublish()
                    }
                } else {
                    act.dismissLoading()
                }
            }
        }
        // On code 0 with non-empty data, the circles are appended to circleList and the circle row
        // is revealed. Until then the row keeps its layout visibility. A non-zero code shows the
        // server message, or an empty toast when msg is null.
        circleVM.getCircleListData().observe(act) {
            run {
                if (it.code == 0) {
                    it.data?.let { fate ->
                        if (fate.isNotEmpty()) {
                            circleList.addAll(it.data);
                            binding.llCircle.visibility = View.VISIBLE
                        }
                    }
                } else {
                    ToastUtils.showToastSafely(it.msg.orEmpty())
                }
            }
        }

        circleVM.refresh()
    }

    init {
        dialog.setCancelable(false)

        // anonymous is initialized to true above, so this branch always runs and the icon starts
        // in the synced state.
        if (anonymous) {
            binding.ivSync.setImageResource(R.drawable.ic_sm_release_sync)
        }
        ConfigManager.init(BaseAppLication.getInstance(), false)

        // Also loads the circle list, so the circle row can appear only after this returns data.
        bindViewModels()

        // 选图片
        binding.ivPickImage.setOnClickListener { onPickImageClick(it) }

        // 音视频
        binding.ivRecord.setOnClickListener { onMediaClick(it) }

        // 发布
        binding.tvPublish.setOnClickListener { onSubmitClick(it) }

        binding.etContent.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                s: CharSequence,
                start: Int,
                before: Int,
                count: Int
            ) {
            }

            // The count uses trimmed text, so "  hello " shows "5/100", and the toast fires
            // exactly when the trimmed length reaches 100. If the trimmed text is empty, the
            // counter keeps its previous value.
            override fun afterTextChanged(s: Editable) {
                if (s.toString().trim()

                        .isNotEmpty()
                ) {
                    if (s.toString().trim()

                            .length == 100
                    ) ToastUtils.showToastSafely("最多输入100字")
                    binding.tvCount.text =
                        s.toString().trim().length
                            .toString() + "/100"
                }
            }
        })

        binding.llCircle.setOnClickListener { onCircleClick(it) }
        binding.llSync.setOnClickListener { onAnonymousToggleClick(it) }
    }

    fun setContentHint(content: String) {
        binding.etContent.hint = content
    }

    fun setContentText(content: String) {
        binding.etContent.setText(content)
    }

    /**
     * Callers show loading first. On init success a media path is uploaded directly with
     * isAnonymous true, which sends type "2". Otherwise the image goes through compressImage and
     * is sent as type "1". On init failure only the loading indicator is hidden.
     */
    fun initAndUpload() {
        CloudUploader.instance.init(object : InitCallback() {
            override fun initSucess() {
                super.initSucess()
                if (!TextUtils.isEmpty(selectedPath)) {
                    uploadImageFromPath(selectedPath, true)
                } else if (!TextUtils.isEmpty(imagePath)) {
                    compressImage(imagePath)
                }
            }

            override fun initFail() {
                super.initFail()
                act.dismissLoading()
            }
        })
    }

    /**
     * The listener's onSuccess uploads the File it receives instead of the original. onError falls
     * back to uploading the original path, so a publish still happens either way.
     */
    fun compressImage(path: String) {
        val compressListener: OnCompressListener = object : OnCompressListener {
            override fun onStart() {
                Log.e("zq", "开始压缩")
            }

            override fun onSuccess(index: Int, file: File) {
                Log.e(
                    "zq",
                    "压缩成功，压缩后图片位置:" + file.path + "压缩后图片大小:" + file.length() / 1024 + "KB"
                )
                uploadImageFromPath(path = file.absolutePath)
            }

            override fun onError(index: Int, e: Throwable) {
                Log.e("zq", "压缩失败,原图上传")
                uploadImageFromPath(path)
            }
        }

        Luban.with(act) //开始压缩
            .load(File(path))
            .ignoreBy(200)
            .setCompressListener(compressListener)
            .launch()
    }

    /**
     * 启动文件选择器
     */
    fun openImagePicker() {
        PictureSelector.create(act)
            .openGallery(SelectMimeType.ofImage())
            .setImageEngine(PictureImageEngine.create())
            .setMaxSelectNum(1)
            .forResult(object : OnResultCallbackListener<LocalMedia> {
                override fun onCancel() {}
                // Only the first selected entry is used. Its realPath becomes the attachment and
                // is previewed, and any recorded media is dropped so that just one attachment is
                // sent.
                override fun onResult(result: ArrayList<LocalMedia>) {
                    imagePath = result[0].realPath
                    binding.ivImageUpload.visibility = View.VISIBLE
                    ImageLoader.load(imagePath, binding.ivImageUpload)

                    selectedPath = ""
                    binding.llRecord.visibility = View.GONE
                }
            })
    }

    /**
     * 图片选择
     */
    fun pickImage() {
        // When checkPermission returns false, nothing opens from this call.
        if (act.checkPermission()) {
            openImagePicker()
        }
    }

    /**
     * 提交发布
     */
    fun sendPublish(type: String = "0", image: String = "") {
        // type "0" means text only, which is the default, and the image field is sent as an empty
        // string then. Upload callers pass "1" or "2" together with the uploaded URL.
        val param = HttpParams()
        // The circle id is sent under "lon" only when a circle was chosen. Otherwise the key is
        // left out.
        selectedCircle?.let {
            param.put(
                "lon", it.id.toString()
            )
        }
        param.put("message", binding.etContent.text.toString())
        param.put("image", image)
        param.put("type", type) // 0 发布文字; 1 文字+图片
        param.put("state", if (anonymous) "1" else "0")

        val request = EasyHttp.post(BaseNetWorkAllApi.APP_DESTINY_POOL_RELEASE)
            .params(param)
            .accessToken(true)
            .timeStamp(true)
        request.execute(object : SimpleCallBack<String?>() {
            override fun onSuccess(s: String?) {
                act.dismissLoading()
                "==$s"
                try {
                    val json = JSONObject(s)
                    // Only code 0 counts as success: it stores register_enter = 3, notifies the
                    // listener and closes the dialog. A reply that is not JSON or lacks these keys
                    // is caught and only printed, leaving the dialog open.
                    if (json.getInt("code") == 0) {  //成功
                        SharedPreferencesUtils.saveInt(act, "register_enter", 3)
                        listener?.onPublished()
                        ToastUtils.showToastSafely("发布成功")
                        dialog.dismiss()
                    }
                    // This runs for every parsed reply, so a successful post shows the server's
                    // msg right after the "发布成功" toast.
                    ToastUtils.showToastSafely(json.getString("msg"))
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }

            override fun onError(e: ApiException) {
                act.dismissLoading()
                ToastUtils.showToastSafely("发布失败")
            }
        })
    }

    fun showMediaPicker() {
        val picker = MediaPickerSheet.newInstance()
        picker.show(act.supportFragmentManager, MediaPickerSheet::class.java.simpleName)
        // Both listeners are attached right after show(). Close dismisses the sheet, and a result
        // passes the duration in seconds and the file path back to this dialog.
        picker.setCancelListener { dismissPicker(picker) }
        picker.setSelectListener { seconds, path -> onPickerResult(seconds, path) }
    }

    fun dismissPicker(picker: MediaPickerSheet) {
        picker.dismiss()
    }

    fun onPickerResult(seconds: Int, path: String?) {
        println("-----> $path  $seconds")
        binding.tvDuration.setText("${seconds}s")

        // path must be non-null: the !! throws on null after the duration text has already been
        // set.
        selectedPath = path!!
        binding.llRecord.visibility = View.VISIBLE

        imagePath = ""
        binding.ivImageUpload.visibility = View.GONE
    }

    /**
     * 上传图片到服务器
     *
     * @param path 图片路径
     */
    fun uploadImageFromPath(path: String, isAnonymous: Boolean = false) {
        // Files are uploaded under the "image/" prefix whether they hold an image or a recording.
        // Progress is only printed, and failure hides loading and shows "上传失败".
        CloudUploader.instance.upload(
            "image/",
            path,
            object : CloudUploader.UploadCallback {
                override fun success(url: String) {
                    println("-----> $url")
                    // isAnonymous here only picks the publish type, "2" or "1". The anonymous
                    // state itself is sent separately as state in sendPublish.
                    if (isAnonymous) sendPublish("2", url)
                    else sendPublish("1", url)
                }

                override fun progress(progress: Int) {
                    println("-----> $progress")
                }

                override fun failure() {
                    println("-----> failure")
                    act.dismissLoading()
                    ToastUtils.showToastSafely("上传失败")
                }
            })
    }

    // ----------------- on click --------------

    private fun onPickImageClick(view: View) {
        pickImage()
    }

    private fun onMediaClick(view: View) {
        if (act.hasRecordPermission()) {
            showMediaPicker()
        }
    }

    private fun onSubmitClick(view: View) {
        // Nothing happens unless MedalUtil.isValidClick() passes.
        if (MedalUtil.isValidClick()) {
            // The emptiness test is on the raw text, so whitespace-only content passes here even
            // though the counter trims it.
            if (TextUtils.isEmpty(binding.etContent.getText().toString())) {
                ToastUtils.showToastSafely("请填写发布内容")
            } else {
                if (!TextUtils.isEmpty(imagePath)) {
                    act.showLoading("正在发布...")
                    initAndUpload()
                } else if (!TextUtils.isEmpty(selectedPath)) {
                    act.showLoading("正在发布...")
                    initAndUpload()
                } else {  //发送纯文字
                    // This path shows no loading indicator first. sendPublish still calls
                    // dismissLoading in both of its callbacks.
                    sendPublish()
                }
            }
        }
    }

    //匿名同步
    private fun onAnonymousToggleClick(view: View) {
        // Flips anonymous and swaps the icon. The value is read only when sendPublish builds its
        // "state" parameter.
        if (anonymous) {
            binding.ivSync.setImageResource(R.drawable.ic_sm_release_out_sync)
            anonymous = false
        } else {
            binding.ivSync.setImageResource(R.drawable.ic_sm_release_sync)
            anonymous = true
        }
    }

    //选择圈子
    private fun onCircleClick(view: View) {
        // Passes circleList as it stands, so it can be empty if the list request has not returned
        // yet. A selection is stored for sendPublish, shown in the row, and closes the picker.
        val circleDialog = CircleSelectDialog(act, circleList)
        circleDialog.dialog.show()
        circleDialog.setOnCircleSelectListener(object : CircleAdapter.OnCircleClickListener {
            override fun onCircleClick(circle: CircleBean) {
                selectedCircle = circle
                // update ui
                binding.ivCircleCover.visibility = View.VISIBLE
                binding.tvCircleName.text = circle.minGroupName

                ImageLoader.load(circle.groupHeads, binding.ivCircleCover)

                circleDialog.dialog.dismiss()
            }
        })
    }
}
