/*
 * Adds one greeting material, chosen by the "select_menu" extra, then closes once the server
 * accepts it. Text is sent straight through the view model as type 1. A recorded voice clip (type
 * 2, with its seconds) and a picked picture (type 3, 0 seconds) are first uploaded through
 * CloudUploader, whose initialisation must succeed before the upload runs; the returned URL is
 * then added. Every add reports back through the view model's add-result LiveData, observed here
 * to toast and finish.
 */
package com.torteren.secondmoveliveproject.activity.onekeyHi

import android.content.Intent
import android.os.Bundle
import android.widget.EditText
import android.widget.TextView
import callback.InitCallback
import chat.ui.GlideImageLoader
import chat.ui.ToastUtils
import com.torteren.secondmoveliveproject.base.TitleActivity
import com.torteren.secondmoveliveproject.fragment.MediaPickerSheet
import picker.MediaMimeType
import picker.MediaPicker
import upload.CloudUploader
import viewmodel.OneKeyHiViewModel

/**
 * The 一键搭讪 edit screen: adds one greeting material to the user's one-tap content, of the kind
 * extra "select_menu" names (0 a text, 1 a voice clip recorded here, 2 a picture picked here).
 */
class OneKeyHiEditActivity : TitleActivity("一键搭讪") {
    lateinit var input: EditText
    lateinit var addButton: TextView
    private val viewModel = OneKeyHiViewModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val menu = intent.getIntExtra("select_menu", 0)
        input = EditText(this).apply { hint = "输入搭讪内容" }
        // The field is built in every mode but shown and read only for menu 0.
        if (menu == 0) binding.root.addView(input)
        // The label index is clamped, so a menu above 2, such as 5, labels the button "选择图片" and,
        // like menu 2, falls to the image picker branch.
        addButton = line(arrayOf("添加文字", "录制语音", "选择图片")[menu.coerceIn(0, 2)]) {
            when (menu) {
                // Blank input only warns; otherwise the trimmed text is added with type 1 and 0
                // seconds.
                0 -> if (input.text.isBlank()) ToastUtils.showToastSafely("请输入搭讪内容") else viewModel.addMaterial(1, input.text.toString().trim(), 0)
                1 -> MediaPickerSheet.newInstance().also { sheet ->
                    sheet.setCancelListener { sheet.dismiss() }
                    // The sheet hands back the clip's length in seconds and its file path,
                    // uploaded as type 2.
                    sheet.setSelectListener { seconds, path -> upload(path, 2, seconds) }
                }.show(supportFragmentManager, MediaPickerSheet::class.java.simpleName)
                else -> MediaPicker.from(this).choose(MediaMimeType.ofImage(), false).maxSelectable(1)
                    .imageEngine(GlideImageLoader()).forResult(PICK_IMAGE)
            }
        }
        // Bound to this screen's lifecycle; code 0 toasts success and finishes, any other code
        // toasts the server's message and stays.
        viewModel.getAddResultData().observe(this) {
            ToastUtils.showToastSafely(if (it.code == 0) "添加成功" else it.msg)
            if (it.code == 0) finish()
        }
    }

    private fun upload(path: String, type: Int, seconds: Int) {
        // Upload starts only from initSucess, so nothing is sent until the uploader has
        // initialised.
        CloudUploader.instance.init(object : InitCallback() {
            override fun initSucess() {
                // The same "image/" prefix is used for voice clips and pictures.
                CloudUploader.instance.upload("image/", path, object : CloudUploader.UploadCallback {
                    override fun success(url: String) = viewModel.addMaterial(type, url, seconds)
                    override fun progress(progress: Int) {}
                    // A failed upload only warns; nothing is added and the screen stays open.
                    override fun failure() = ToastUtils.showToastSafely("上传失败")
                })
            }
        })
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the first picked path is uploaded; with maxSelectable(1) there is at most one.
        if (requestCode == PICK_IMAGE && data != null) MediaPicker.obtainPathResult(data).firstOrNull()?.let { upload(it, 3, 0) }
    }

    companion object {
        private const val PICK_IMAGE = 1
    }
}
