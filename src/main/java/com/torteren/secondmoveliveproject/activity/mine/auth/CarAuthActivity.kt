/*
 * Collects a vehicle brand/model and two photos, uploads each photo to cloud storage as soon as it
 * is picked, and posts the text plus both image values to the car-auth endpoint. Tapping either
 * image slot opens the same single-image picker under a different request code. onActivityResult
 * previews the pick, stores its local path and starts an upload task. When the cloud client is
 * ready, the task uploads the file, and its listener uses the request code to replace the stored
 * path with the returned URL. Submit checks the three inputs, and a server code of 0 closes the
 * screen with RESULT_OK.
 */
package com.torteren.secondmoveliveproject.activity.mine.auth

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import chat.ui.ContextImageLoader
import chat.ui.GlideImageLoader
import chat.ui.ToastUtils
import upload.CloudUploader
import com.torteren.secondmoveliveproject.base.BaseActivityNew
import com.tencent.RxRetrofitHttp.EasyHttp
import com.tencent.RxRetrofitHttp.api.BaseConstants
import com.tencent.RxRetrofitHttp.api.BaseNetWorkAllApi
import com.tencent.RxRetrofitHttp.callback.SimpleCallBack
import com.tencent.RxRetrofitHttp.exception.ApiException
import com.tencent.RxRetrofitHttp.model.HttpParams
import com.ygxchj.dzpp.R
import picker.MediaMimeType
import picker.MediaPicker
import capture.CaptureConfig
import org.json.JSONException
import org.json.JSONObject
import databinding.ActivityCarAuthBinding
import callback.InitCallback
import java.io.File
import java.util.ArrayList

/**
 * 车辆认证
 */
class CarAuthActivity : BaseActivityNew() {

    private lateinit var binding : ActivityCarAuthBinding
    /**
     * Request code 0 sends picker results and upload callbacks to the front slot. It is public so
     * the nested listener can compare against it, and it must differ from backRequestCode (1), or
     * both slots would resolve to the front branch.
     */
    var frontRequestCode = 0
    val backRequestCode = 1
    /**
     * Holds the local file path right after picking, then the uploaded URL once the listener calls
     * the setter. submitAuth sends whichever value is held at the moment of the tap.
     */
    private var frontImagePath : String? = null
    private var backImagePath : String? = null
    /**
     * Last list returned by the picker; only its final entry is copied into an image field.
     */
    private var selectedPaths: List<String> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityCarAuthBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initView()
    }

    /**
     * The upload listener calls this to store the remote URL, because it cannot reach the private
     * field directly.
     */
    fun setFrontImagePath(frontImagePath: String?) {
        this.frontImagePath = frontImagePath
    }

    fun setBackImagePath(backImagePath: String?) {
        this.backImagePath = backImagePath
    }

    @Suppress("UNUSED_PARAMETER")
    private fun onBackClick(view : View) {
        finish()
    }

    @Suppress("UNUSED_PARAMETER")
    private fun onSubmitClick(view : View) {
        // Checks run in order and only the first missing item is shown: brand text, then the front
        // photo, then the handheld photo.
        if (TextUtils.isEmpty(binding.brand.text.toString())) {
            ToastUtils.showToastSafely("品牌/型号不能为空")
        } else if (TextUtils.isEmpty(frontImagePath)) {
            ToastUtils.showToastSafely("请上传行驶证正面照片")
        } else if (TextUtils.isEmpty(backImagePath)) {
            ToastUtils.showToastSafely("请上传手持行驶证照片")
        } else {
            submitAuth()
        }
    }

    private fun onPickFrontClick(view : View) {
        // Single-image picker (minimum and maximum 1) with a camera option, whose captures go
        // through the app's FileProvider. The choice returns to onActivityResult under
        // frontRequestCode.
        MediaPicker.from(this)
            .choose(MediaMimeType.ofImage(), false)
            .countable(true)
            .hasCamera(true)
            .theme(R.style.Matisse_Dracula)
            .captureConfig(CaptureConfig(true, BaseConstants.APP_FileProvider, "test"))
            .maxSelectable(1)
            .spanCount(1)
            .thumbnailScale(0.85f)
            .imageEngine(GlideImageLoader())
            .autoHideToolbar(true)
            .smoothScroll(true)
            .minSelectable(1)
            .showGif(true)
            .forResult(frontRequestCode)
    }

    /**
     * Same picker setup as the front slot; only the request code differs, and that is what routes
     * the result to the back slot.
     */
    private fun onPickBackClick(view : View) {
        MediaPicker.from(this)
            .choose(MediaMimeType.ofImage(), false)
            .countable(true)
            .hasCamera(true)
            .theme(R.style.Matisse_Dracula)
            .captureConfig(CaptureConfig(true, BaseConstants.APP_FileProvider, "test"))
            .maxSelectable(1)
            .spanCount(1)
            .thumbnailScale(0.85f)
            .imageEngine(GlideImageLoader())
            .autoHideToolbar(true)
            .smoothScroll(true)
            .minSelectable(1)
            .showGif(true)
            .forResult(backRequestCode)
    }

    private fun submitAuth() {
        // The endpoint receives carBrand, image (front photo) and image2 (handheld photo).
        val params = HttpParams()
        params.put("carBrand", binding.brand.text.toString())
        params.put("image", frontImagePath)
        params.put("image2", backImagePath)
        EasyHttp.post(BaseNetWorkAllApi.APP_carAuth).params(params).execute(object :
            SimpleCallBack<String>() {
            override fun onSuccess(s: String) {
                try {
                    val jsonObject = JSONObject(s)
                    // optInt yields 0 when code is absent, so a body without a code also counts as
                    // success. Any other code shows the server's msg.
                    if (jsonObject.optInt("code") == 0) {
                        setResult(Activity.RESULT_OK)
                        finish()
                    } else {
                        ToastUtils.showToastSafely(jsonObject.optString("msg"))
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }

            override fun onError(e: ApiException) {
                val exceptionMessage: String = "----upload_avatar---" + e.message
            }
        })
    }

    /**
     * Queued on the cloud client and run once it reports initialisation. It carries the request
     * code so the finished upload can be matched to the right slot.
     */
    class CarAuthUploadTask(private val file: File, val requestCode : Int,
                           val activity : CarAuthActivity) : InitCallback() {
        override fun initFail() {
            super.initFail()
        }

        override fun initSucess() {
            super.initSucess()
            CloudUploader.instance.upload("image/",
                file.absolutePath,
                CarAuthUploadListener(requestCode, activity))
        }

        /**
         * An empty URL shows an upload-failed toast; otherwise the request code picks the field.
         * For example, requestCode 1 equals backRequestCode, so setBackImagePath receives the URL.
         */
        class CarAuthUploadListener(val requestCode : Int, val activity: CarAuthActivity) : CloudUploader.UploadCallback {
            override fun success(url: String) {
                if (!TextUtils.isEmpty(url)) {
                    if (requestCode == activity.frontRequestCode) {
                        activity.setFrontImagePath(url)
                    } else if (requestCode == activity.backRequestCode) {
                        activity.setBackImagePath(url)
                    }
                } else {
                    ToastUtils.showToastSafely("上传失败")
                }
            }

            override fun failure() {
                ToastUtils.showToastSafely("上传失败")
            }

            override fun progress(progress: Int) {
                // Progress values are only printed to standard output.
                println("-----> $progress")
            }
        }
    }

    private fun uploadImage(path: String?, requestCode: Int) {
        // Wraps the picked path in a File and hands the task to the cloud client; the upload
        // itself starts in initSucess.
        val file = File(path)
        CloudUploader.instance.init(CarAuthUploadTask(file, requestCode, this))
    }

    private fun initView() {
        binding.titleBar.back.setOnClickListener {
            onBackClick(it)
        }

        binding.titleBar.title.setText("车辆认证")

        binding.submit.setOnClickListener {
            onSubmitClick(it)
        }

        binding.frontImage.setOnClickListener {
            onPickFrontClick(it)
        }

        binding.backImage.setOnClickListener {
            onPickBackClick(it)
        }
    }

    /**
     * A null Intent, as when the picker is closed without a choice, returns before either slot
     * changes.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (data == null) {
            return
        }
        if (requestCode == frontRequestCode) {
            selectedPaths = MediaPicker.obtainPathResult(data)
            // The loop leaves the last path in the field. With maxSelectable(1) that is the only
            // path, and an empty list keeps the previous value.
            for (path in selectedPaths) {
                frontImagePath = path
            }
            ContextImageLoader.loadImage(this, frontImagePath, binding.frontImage)
            // The preview uses the local path at once, while the upload runs later and sets the
            // field to the URL.
            uploadImage(frontImagePath, frontRequestCode)
            // The field waits for the uploaded URL; until then the photo counts as not uploaded.
            frontImagePath = null
        } else if (requestCode == backRequestCode) {
            selectedPaths = MediaPicker.obtainPathResult(data)
            for (path in selectedPaths) {
                backImagePath = path
            }
            ContextImageLoader.loadImage(this, backImagePath, binding.backImage)
            uploadImage(backImagePath, backRequestCode)
            backImagePath = null
        }
    }
}
