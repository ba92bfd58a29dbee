/*
 * Collects a graduating school, an education level and two certificate photos, uploads each photo
 * to cloud storage as soon as it is picked, and posts everything to the education-auth endpoint.
 * Both image slots open the same single-image picker under different request codes.
 * onActivityResult previews the chosen file, stores its local path and queues an upload task. Once
 * the cloud client is initialised, the task uploads the file, and its listener replaces the
 * matching path with the returned URL. Submit checks all four inputs, and a response code of 0
 * closes the screen with RESULT_OK.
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
import com.tencent.qcloudnew.tim.uikit.utils.ToastUtil
import com.ygxchj.dzpp.R
import picker.MediaMimeType
import picker.MediaPicker
import capture.CaptureConfig
import org.json.JSONException
import org.json.JSONObject
import databinding.ActivityEduAuthBinding
import callback.InitCallback
import java.io.File
import java.util.ArrayList

/**
 * 学历认证
 */
class EduAuthActivity : BaseActivityNew() {

    private lateinit var binding : ActivityEduAuthBinding
    /**
     * Request code 0 marks the certificate slot and 1 the handheld slot. Both values are read by
     * the nested upload listener, so they must stay distinct.
     */
    var frontRequestCode = 0
    val backRequestCode = 1
    /**
     * Starts as the local picked path and becomes the cloud URL after a successful upload. Submit
     * posts whichever value is present when it is tapped.
     */
    private var frontImagePath : String? = null
    private var backImagePath : String? = null
    /**
     * Most recent picker result list; only its last element is kept.
     */
    private var selectedPaths: List<String> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityEduAuthBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initView()
    }

    /**
     * Used by the upload listener to store the remote URL in the private field.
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
        // Validation stops at the first gap, in this order: school text, education text,
        // certificate photo, handheld photo. Each gap shows its own message.
        if (TextUtils.isEmpty(binding.school.text.toString())) {
            ToastUtil.toastShortMessage("毕业院校不能为空")
        } else if (TextUtils.isEmpty(binding.education.text.toString())) {
            ToastUtil.toastShortMessage("学历不能为空")
        } else if (TextUtils.isEmpty(frontImagePath)) {
            ToastUtil.toastShortMessage("请上传毕业证书照片")
        } else if (TextUtils.isEmpty(backImagePath)) {
            ToastUtil.toastShortMessage("请上传手持毕业证书照片")
        } else {
            submitAuth()
        }
    }

    private fun onPickFrontClick(view : View) {
        // Picker limited to exactly one image, with in-picker camera capture through the app's
        // FileProvider. The result arrives in onActivityResult as frontRequestCode.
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

    private fun onPickBackClick(view : View) {
        // Identical picker setup; the back request code alone decides that the result fills the
        // handheld slot.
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
        val params = HttpParams()
        // Sends school and education as typed, plus image (certificate) and image2 (handheld
        // certificate).
        params.put("school", binding.school.text.toString())
        params.put("education", binding.education.text.toString())
        params.put("image", frontImagePath)
        params.put("image2", backImagePath)
        EasyHttp.post(BaseNetWorkAllApi.APP_eduAuth).params(params).execute(object :
            SimpleCallBack<String>() {
            override fun onSuccess(s: String) {
                try {
                    val jsonObject = JSONObject(s)
                    // A missing code reads as 0 through optInt and is treated as success. A
                    // non-zero code toasts the server's msg and keeps the screen open.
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
     * Queued on the cloud client and run after its initialisation succeeds. It uploads the file
     * under the image/ prefix and passes the request code on to the listener.
     */
    class EduAuthUploadTask(private val file: File, val requestCode : Int,
                           val activity : EduAuthActivity) : InitCallback() {
        override fun initFail() {
            super.initFail()
        }

        override fun initSucess() {
            super.initSucess()
            CloudUploader.instance.upload("image/",
                file.absolutePath,
                EduAuthUploadListener(requestCode, activity))
        }

        /**
         * Routes the upload result back to the activity. For example, requestCode 0 matches
         * frontRequestCode, so the URL goes to setFrontImagePath. An empty URL shows an
         * upload-failed toast and leaves both fields unchanged.
         */
        class EduAuthUploadListener(val requestCode : Int, val activity: EduAuthActivity) : CloudUploader.UploadCallback {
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
        // Builds a File from the picked path and hands the task to the cloud client, which
        // triggers the upload through initSucess.
        val file = File(path)
        CloudUploader.instance.init(EduAuthUploadTask(file, requestCode, this))
    }

    private fun initView() {
        binding.titleBar.back.setOnClickListener {
            onBackClick(it)
        }

        binding.titleBar.title.setText("学历认证")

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

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Returns early on a null Intent, so backing out of the picker changes neither slot.
        super.onActivityResult(requestCode, resultCode, data)
        if (data == null) {
            return
        }
        if (requestCode == frontRequestCode) {
            selectedPaths = MediaPicker.obtainPathResult(data)
            // Keeps the last path of the list. The picker allows only one, and an empty list
            // leaves the earlier value in place.
            for (path in selectedPaths) {
                frontImagePath = path
            }
            ContextImageLoader.loadImage(this, frontImagePath, binding.frontImage)
            // The preview shows the local file straight away; the field stays empty until the
            // upload listener sets the URL.
            uploadImage(frontImagePath, frontRequestCode)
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
