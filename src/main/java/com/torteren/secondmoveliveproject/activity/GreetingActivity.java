/*
 * Lets the user set up one standalone image plus up to three greeting rows, loads the saved set
 * from the server and posts the edited set back. The shared field pendingIndex routes every
 * picker, recorder and upload result: -2 means the standalone image, 0 or more means a row of
 * adapter.items, and -1 means nothing is waiting. Rows ask for a picture or a recording through
 * eventMessage, which stores the row index before opening the picker or the record dialog. The
 * chosen file then goes through CloudUploader init, then upload, and the returned url lands in the
 * image or the row; saveGreetings sends the image first, then the filled rows.
 */
package com.torteren.secondmoveliveproject.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.gson.reflect.TypeToken;
import com.luck.picture.lib.entity.LocalMedia;
import com.torteren.secondmoveliveproject.base.BaseActivityNew;
import com.torteren.secondmoveliveproject.base.BaseAppLication;
import com.torteren.secondmoveliveproject.bean.GreetingBean;
import com.torteren.secondmoveliveproject.bean.WrapperBean;
import com.google.gson.Gson;
import com.tencent.RxRetrofitHttp.EasyHttp;
import com.tencent.RxRetrofitHttp.api.BaseNetWorkAllApi;
import com.tencent.RxRetrofitHttp.callback.SimpleCallBack;
import com.tencent.RxRetrofitHttp.exception.ApiException;
import com.ygxchj.dzpp.R;

import java.util.ArrayList;


import adapter.GreetingAdapter;
import com.torteren.secondmoveliveproject.fragment.MediaPickerSheet;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import chat.ui.ImageLoader;
import chat.ui.ToastUtils;
import chat.ui.PictureImageEngine;

import databinding.ActivityGreetingBinding;

import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import upload.CloudUploader;
import callback.InitCallback;
import event.EventBusHelper;
import theme.ThemeHelper;

public class GreetingActivity extends BaseActivityNew {
    /**
     * Backing list of greeting rows; loadGreetingList pads it to three entries, and every index
     * held in pendingIndex or carried by an event refers to it.
     */
    public GreetingAdapter adapter;
    public ActivityGreetingBinding binding;

    /**
     * Url of the standalone image, set from the loaded data or an upload and cleared to empty by
     * the delete button; saveGreetings refuses to send while it is empty.
     */
    public String selectedImage;

    /**
     * Routing value for the next upload result: -1 none, -2 the standalone image, 0 or more a row
     * index. It is set before a picker or recorder opens and reset to -1 when an image upload
     * result is applied.
     */
    public int pendingIndex = -1;

    /**
     * Receives the picker result and hands the first item's path on for a delayed upload.
     */
    public class PictureSelectListener implements OnResultCallbackListener<LocalMedia> {

        @Override
        public void onResult(ArrayList<LocalMedia> result) {
            // When a row started the pick, that row is marked as a picture entry (sayType 2)
            // before the upload; -2 stands for the standalone image, which has no row to mark.
            if (pendingIndex != -2)
                adapter.items.get(pendingIndex).sayType = 2;
            // Only the first result is used.
            uploadImageDelayed(result.get(0).getRealPath());
        }

        @Override
        public void onCancel() {
        }
    }


    private void onCloseClicked(View view) {
        finish();
    }

    private void onSaveClicked(View view) {
        saveGreetings();
    }

    private void onPickImageClicked(View view) {
        // -2 tells uploadImage's success handler to put the url into selectedImage instead of a
        // row.
        pendingIndex = -2;
        openPictureSelector();
    }

    private void onClearImageClicked(View view) {
        // The empty string makes saveGreetings stop with a prompt until a new image is chosen.
        selectedImage = "";
        binding.ivImage.setImageResource(R.drawable.add_image_icon);
    }

    /**
     * Shows loading, initialises CloudUploader and starts uploadImage only after initSucess; on
     * initFail the loading is hidden and nothing is uploaded.
     */
    private void initAndUploadImage(String url) {
        showLoading();
        CloudUploader.Companion.getInstance().init(new InitCallback() {
            @Override
            public void initFail() {
                super.initFail();
                hideLoading();
            }

            @Override
            public void initSucess() {
                super.initSucess();
                uploadImage(url);
            }
        });
    }

    public final void openPictureSelector() {
        // Builds the picker through the chained calls and attaches PictureSelectListener, so the
        // result comes back through onResult.
        PictureSelector.create(this)
                .openGallery(SelectMimeType.ofImage())
                .setImageEngine(PictureImageEngine.create())
                .setMaxSelectNum(1)
                .forResult(new PictureSelectListener());
    }

    /**
     * Fetches the saved greeting list and fills the screen; loading stays visible until the
     * response or the error arrives.
     */
    public final void loadGreetingList() {
        showLoading();
        EasyHttp.post(BaseNetWorkAllApi.getSayHiList)
                .accessToken(true)
                .timeStamp(true)
                .execute(new SimpleCallBack<String>() {

                    @Override
                    public void onSuccess(String t) {
                        System.out.println(Thread.currentThread().getName() + "=================");
                        hideLoading();
                        try {
                            JSONObject jsonObject = new JSONObject(t);
                            int code = jsonObject.getInt("code");
                            if (code == 0) {
                                Gson gson = new Gson();
                                WrapperBean<ArrayList<GreetingBean>> version = gson.fromJson(t,
                                        new TypeToken<WrapperBean<ArrayList<GreetingBean>>>() {
                                        }.getType());
                                // Entry 0 with sayType 2 becomes the standalone image; every other
                                // entry is appended while the adapter holds fewer than three.
                                // Example: image, A, B, C, D gives the image plus rows A, B, C,
                                // and D is dropped.
                                for (int i = 0; i < version.data.size(); i++) {
                                    if (i == 0 && version.data.get(0).sayType == 2) {
                                        selectedImage = version.data.get(0).content;
                                        ImageLoader.load(selectedImage, binding.ivImage);
                                    } else {
                                        if (adapter.items.size() < 3) {
                                            adapter.items.add(version.data.get(i));
                                        }
                                    }
                                }

                                // Pads the adapter with empty beans up to three rows, so rows 0 to
                                // 2 always exist for the indexes sent by events. Example: only the
                                // image came back, so three empty rows are added.
                                for (int i = adapter.items.size(); i <= 2; i++) {
                                    adapter.items.add(new GreetingBean());
                                }

                                adapter.notifyDataSetChanged();
                                // The msg field carries the audit state: 0 under review, 1
                                // approved, 2 rejected, 3 not verified; any other value leaves the
                                // label as it was.
                                if (TextUtils.equals(version.msg, "0")) {
                                    binding.tvAuditStatus.setText("审核中");
                                } else if (TextUtils.equals(version.msg, "1")) {
                                    binding.tvAuditStatus.setText("审核通过");
                                } else if (TextUtils.equals(version.msg, "2")) {
                                    binding.tvAuditStatus.setText("审核不通过");
                                } else if (TextUtils.equals(version.msg, "3")) {
                                    binding.tvAuditStatus.setText("未认证");
                                }
                            }
                        } catch (Exception e) {
                            // A body that isn't JSON, or lacks the code field, is reported like a
                            // failed request.
                            e.printStackTrace();
                            Toast.makeText(getBaseContext(), "获取失败", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                        hideLoading();

                        Toast.makeText(getBaseContext(), "获取失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Requires an image; sends it as the first entry, then each row whose content is non-empty, so
     * blank rows are left out. Example: the image plus rows 0 and 2 filled sends three entries.
     */
    public final void saveGreetings() {
        if (TextUtils.isEmpty(selectedImage)) {
            ToastUtils.showToastSafely("请选择拍照交换图片");
            return;
        }
        ArrayList<GreetingBean> list = new ArrayList<>();
        list.add(new GreetingBean(2, selectedImage));
        for (int i = 0; i < adapter.items.size(); i++) {
            if (!TextUtils.isEmpty(adapter.items.get(i).content)) {
                list.add(adapter.items.get(i));
            }
        }

        showLoading();
        EasyHttp.post(BaseNetWorkAllApi.setSayHiDefault)
                .upJson(new Gson().toJson(list))
                .accessToken(true)
                .timeStamp(true)
                .execute(new SimpleCallBack<String>() {

                    @Override
                    public void onSuccess(String t) {
                        hideLoading();
                        try {
                            JSONObject jsonObject = new JSONObject(t);
                            int code = jsonObject.getInt("code");
                            String msg = jsonObject.optString("msg");
                            // The server msg is shown on both success and failure; only code 0
                            // closes the screen.
                            ToastUtils.showToastSafely(msg);
                            if (code == 0) {
                                finish();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();

                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                        hideLoading();

                        Toast.makeText(getBaseContext(), "保存失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Opens the recorder for the row held in pendingIndex; cancelling just dismisses the dialog.
     */
    public final void showRecordDialog() {
        final MediaPickerSheet recordDialog = MediaPickerSheet.newInstance();
        recordDialog.show(getSupportFragmentManager(), MediaPickerSheet.class.getSimpleName());
        recordDialog.setCancelListener(new MediaPickerSheet.CancelListener() {
            @Override
            public void onCancel() {
                recordDialog.dismiss();
            }
        });
        recordDialog.setSelectListener(new MediaPickerSheet.SelectListener() {
            @Override
            public void onSelected(int recodingTime, String audioString) {

                System.out.println("-----> " + audioString + "  " + recodingTime);
                // Length and audio type (sayType 3) are stored on the row before the upload, so
                // the row keeps them even if the upload fails; content is filled only once a url
                // returns.
                adapter.items.get(pendingIndex).size = recodingTime;
                adapter.items.get(pendingIndex).sayType = 3;

                initAndUploadAudio(audioString);
            }
        });
    }

    /**
     * EventBus delivers row events on the main thread. A bean with isOpenPic false replaces its
     * row outright; otherwise its index becomes pendingIndex, and sayType 2 opens the picker while
     * 3 opens the recorder only when hasRecordPermission returns true.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventMessage(GreetingBean greetingBean) {
        if (!greetingBean.isOpenPic) {
            adapter.items.set(greetingBean.index, greetingBean);
            adapter.notifyDataSetChanged();
        } else {
            pendingIndex = greetingBean.index;
            if (greetingBean.sayType == 2) {
                openPictureSelector();
            } else if (greetingBean.sayType == 3) {
                if (hasRecordPermission()) {
                    showRecordDialog();
                }
            }
        }
    }

    /**
     * Uploads the recorded file and writes the returned url into the pending row;
     * initAndUploadAudio runs init before calling it.
     */
    public final void uploadAudio(String url) {
        CloudUploader.Companion.getInstance().upload("image/", url, new CloudUploader.UploadCallback() {
            @Override
            public void progress(int progress) {
                System.out.println("-----> " + progress);
            }

            @Override
            public void success(@NonNull String url) {
                hideLoading();

                System.out.println("-----> " + url + "    " + Thread.currentThread().getName());
                // Applying the url through runOnUiThread keeps the list change and
                // notifyDataSetChanged on the main thread whatever thread the success callback
                // runs on.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // With -1 nothing is waiting, so the url is not stored anywhere.
                        if (pendingIndex != -1) {
                            adapter.items.get(pendingIndex).content = url;
                            adapter.notifyDataSetChanged();
                            pendingIndex = -1;
                        }

                    }
                });
            }

            @Override
            public void failure() {
                System.out.println("-----> failure");

                // pendingIndex is left unchanged on failure, so it still names the same row
                // afterwards.
                ToastUtils.showToastSafely("获取音频失败,请重试");
                hideLoading();
            }
        });
    }

    /**
     * Same init-then-upload order as initAndUploadImage, ending in uploadAudio.
     */
    public final void initAndUploadAudio(String url) {
        try {
            showLoading();
            CloudUploader.Companion.getInstance().init(new InitCallback() {
                @Override
                public void initFail() {
                    super.initFail();
                    hideLoading();
                }

                @Override
                public void initSucess() {
                    super.initSucess();
                    uploadAudio(url);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uploads a local image and routes the returned url by pendingIndex.
     */
    public final void uploadImage(String url) {
        CloudUploader.Companion.getInstance().upload("image/", url, new CloudUploader.UploadCallback() {
            @Override
            public void progress(int progress) {
                System.out.println("-----> " + progress);
            }

            @Override
            public void success(@NonNull String url) {
                hideLoading();

                System.out.println("-----> " + url + "    " + Thread.currentThread().getName());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // -2 sets and shows the standalone image; a row index stores the url in
                        // that row's content; -1 leaves everything unchanged.
                        if (pendingIndex == -2) {
                            selectedImage = url;
                            ImageLoader.load(selectedImage, binding.ivImage);
                        } else {
                            if (pendingIndex != -1) {
                                adapter.items.get(pendingIndex).content = url;
                                adapter.notifyDataSetChanged();
                            }
                        }

                        // Reset in every case so a later result isn't routed to a stale target.
                        pendingIndex = -1;

                    }
                });
            }

            @Override
            public void failure() {
                ToastUtils.showToastSafely("获取图片失败,请重试");
                hideLoading();
            }
        });
    }

    public final void uploadImageDelayed(String url) {
        try {
            System.out.println(Thread.currentThread().getName() + "-------------------");
            // The upload starts 50 ms later from the RecyclerView's message queue, so init and
            // upload begin on the main thread after onResult has returned.
            binding.recyclerView.postDelayed(() -> {
                initAndUploadImage(url);
            }, 50);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Wires the title bar, list and buttons; the adapter must exist before loadGreetingList adds
     * rows to it.
     */
    public final void initView() {
        binding.titleBar.tvTitle.setText("自动匹配设置");
        binding.titleBar.ivBack.setOnClickListener(view -> onCloseClicked(view));
        adapter = new GreetingAdapter(this, null);
        binding.recyclerView.setAdapter(adapter);
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        binding.tvSave.setOnClickListener(view -> onSaveClicked(view));
        binding.ivImage.setOnClickListener(view -> onPickImageClicked(view));
        binding.ivDelete.setOnClickListener(view -> onClearImageClicked(view));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityGreetingBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // Registration lets eventMessage receive row events from the list.
        EventBusHelper.getInstance().register(this);

        ThemeHelper.apply(BaseAppLication.getInstance(), false);
        // initView has to run before loadGreetingList, which writes into adapter.items and the
        // bound views.
        initView();
        loadGreetingList();
    }

    @Override
    protected void onDestroy() {
        EventBusHelper.getInstance().unregister(this);
        super.onDestroy();
    }
}
