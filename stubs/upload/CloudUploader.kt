// Stand-in for the cloud object storage the app uploads pictures and clips to (it cannot be had):
// it sends the file to the server stand-in's upload path, which stores it and answers the URL it
// serves the file at.
package upload

import android.os.Handler
import android.os.Looper
import callback.InitCallback
import com.tencent.RxRetrofitHttp.EasyHttp
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.Request
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.Response
import org.json.JSONObject
import java.io.File
import java.io.IOException

class CloudUploader {
    interface UploadCallback {
        fun success(url: String)
        fun progress(progress: Int)
        fun failure()
    }

    private val main = Handler(Looper.getMainLooper())

    fun init(callback: InitCallback) {
        callback.initSucess()
    }

    fun upload(prefix: String, path: String?, callback: UploadCallback) {
        val file = File(path ?: "")
        if (!file.isFile) {
            callback.failure()
            return
        }
        val body = MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart("prefix", prefix)
            .addFormDataPart("file", file.name, file.asRequestBody("application/octet-stream".toMediaType()))
            .build()
        EasyHttp.getClient().newCall(Request.Builder().url(EasyHttp.resolve("upload")).post(body).build())
            .enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    main.post { callback.failure() }
                }

                override fun onResponse(call: Call, response: Response) {
                    val url = response.use { if (it.isSuccessful) JSONObject(it.body!!.string()).optString("url") else "" }
                    main.post {
                        if (url.isEmpty()) {
                            callback.failure()
                        } else {
                            callback.progress(100)
                            callback.success(url)
                        }
                    }
                }
            })
    }

    companion object {
        @JvmStatic
        val instance = CloudUploader()
    }
}
