/*
 * Lets the user set up a circle's greeting: one required cover image plus up to three greeting
 * entries shown in a RecyclerView. On start it loads the circle's saved greetings, sends a leading
 * image entry to the cover slot and pads the list to three slots. Entries ask for media through
 * EventBus events, and images and audio are picked and uploaded through CloudUploader. The
 * returned URL is written into whichever slot editIndex names. Submitting posts the cover plus
 * every non-empty entry as JSON and closes the screen on success.
 */
package com.torteren.secondmoveliveproject.activity.circle;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.luck.picture.lib.entity.LocalMedia;
import com.torteren.secondmoveliveproject.base.BaseActivityNew;
import com.torteren.secondmoveliveproject.base.BaseAppLication;
import com.torteren.secondmoveliveproject.bean.GreetingBean;
import com.torteren.secondmoveliveproject.bean.WrapperBean;
import com.torteren.secondmoveliveproject.bean.circle.CircleBean;
import com.torteren.secondmoveliveproject.fragment.MediaPickerSheet;
import com.tencent.RxRetrofitHttp.EasyHttp;
import com.tencent.RxRetrofitHttp.api.BaseNetWorkAllApi;
import com.tencent.RxRetrofitHttp.callback.SimpleCallBack;
import com.tencent.RxRetrofitHttp.exception.ApiException;
import com.tencent.RxRetrofitHttp.request.PostRequest;
import com.ygxchj.dzpp.R;

import java.util.ArrayList;

import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;

import adapter.GreetingAdapter;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import chat.ui.PictureImageEngine;
import chat.ui.ImageLoader;
import chat.ui.ToastUtils;

import databinding.CircleGreetingBinding;

import event.EventBusHelper;
import upload.CloudUploader;
import theme.ThemeHelper;
import callback.InitCallback;

/**
 * 圈子问候设置
 */
public class CircleGreetingActivity extends BaseActivityNew {
    public CircleGreetingBinding binding;
    /**
     * Read from the "data" intent extra in onCreate; its id is sent as groupId by both requests
     * and stamped on each submitted entry, so it must be present before loadGreetings runs.
     */
    public CircleBean circle;
    public GreetingAdapter greetingAdapter;
    /**
     * URL of the cover image; submitGreetings refuses to send while it is empty, and
     * onClearImageClick empties it again.
     */
    public String imagePath;
    /**
     * Target of the next upload result: -1 means none pending, -2 means the cover imageView, and 0
     * or more is an index into greetingAdapter.items.
     */
    public int editIndex = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = CircleGreetingBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        initToolbar(binding.toolbar);
        EventBusHelper.getInstance().register(this);
        ThemeHelper.apply(BaseAppLication.getInstance(), false);
        circle = (CircleBean) getIntent().getSerializableExtra("data");
        initView();
        loadGreetings();
    }

    private void onBackClick(View view) {
        finish();
    }

    private void onSubmitClick(View view) {
        submitGreetings();
    }

    private void onPickImageClick(View view) {
        // Marking the cover as the target lets the upload callback send the URL to imageView
        // rather than to a list entry.
        editIndex = -2;
        pickPicture();
    }

    private void onClearImageClick(View view) {
        imagePath = "";
        binding.imageView.setImageResource(R.drawable.add_image_icon);
    }

    /**
     * Receives the picker result; pickPicture sets a max count of one, so only the first item is
     * read.
     */
    public class PictureSelectCallback implements OnResultCallbackListener<LocalMedia> {
        @Override
        public void onResult(ArrayList<LocalMedia> media) {
            // For a list entry, the slot is turned into an image greeting (sayType 2) before the
            // upload starts; the cover slot has no bean to tag.
            if (editIndex != -2)
                greetingAdapter.items.get(editIndex).sayType = 2;
            startImageUpload(media.get(0).getRealPath());
        }

        @Override
        public void onCancel() {

        }
    }

    public final void pickPicture() {
        PictureSelector.create(CircleGreetingActivity.this)
                .openGallery(SelectMimeType.ofImage())
                .setImageEngine(PictureImageEngine.create())
                .setMaxSelectNum(1)
                .forResult(new PictureSelectCallback());
    }

    /**
     * Defers the upload by 50 ms on the RecyclerView's message queue, so it starts after the
     * picker callback has returned.
     */
    public final void startImageUpload(String path) {
        try {
            binding.recyclerView.postDelayed(() -> initAndUploadImage(path), 50L);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The uploader is initialised before every upload; loading is shown here and hidden by
     * whichever callback ends the chain, init failure or upload success/failure.
     */
    private void initAndUploadImage(String path) {
        showLoading();
        CloudUploader.getInstance().init(new InitCallback() {
            @Override
            public void initFail() {
                super.initFail();
                hideLoading();
            }

            @Override
            public void initSucess() {
                super.initSucess();
                uploadImage(path);
            }
        });
    }

    /**
     * Uploads under the "image/" prefix; success may arrive off the main thread, so view and
     * adapter changes are posted to the UI thread.
     */
    public final void uploadImage(String path) {
        CloudUploader.getInstance().upload("image/", path, new CloudUploader.UploadCallback() {
            //上传进度
            @Override
            public void progress(int progress) {
                System.out.println("-----> " + progress);
            }

            //上传成功
            @Override
            public void success(@NonNull String url) {
                hideLoading();
                System.out.println("-----> " + url + "    " + Thread.currentThread().getName());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Example: after tapping the cover, editIndex is -2, so the URL becomes
                        // imagePath and is shown; after an entry at index 1 asked for a picture,
                        // items[1].content gets the URL. editIndex is then reset to -1 in both
                        // cases.
                        if (editIndex == -2) {
                            imagePath = url;
                            ImageLoader.load(url, binding.imageView);
                        } else if (editIndex != -1) {
                            greetingAdapter.items.get(editIndex).content = url;
                            greetingAdapter.notifyDataSetChanged();
                        }
                        editIndex = -1;
                    }
                });
            }

            //上传失败
            @Override
            public void failure() {
                // On failure editIndex is left unchanged, so a later result still goes to the same
                // slot.
                ToastUtils.showToastSafely("获取图片失败,请重试");
                hideLoading();
            }
        });
    }

    /**
     * Fetches the saved greetings for this circle and fills the cover and the three list slots.
     */
    public final void loadGreetings() {
        showLoading();
        PostRequest greetingsPostRequest = EasyHttp.post(BaseNetWorkAllApi.CIRCLE_SAY_HI_LIST);
        greetingsPostRequest.params("groupId", circle.id + "");
        greetingsPostRequest.execute(new SimpleCallBack<String>() {
            @Override
            public void onSuccess(String t) {
                System.out.println(Thread.currentThread().getName() + "=================");
                hideLoading();
                try {
                    JSONObject jsonObject = new JSONObject(t);
                    // Any other code leaves the list untouched; only code 0 is treated as success.
                    if (jsonObject.getInt("code") == 0) {
                        Gson gson = new Gson();
                        WrapperBean<ArrayList<GreetingBean>> greetingBean = gson.fromJson(t, new TypeToken<WrapperBean<ArrayList<GreetingBean>>>() {
                        }.getType());
                        for (int i = 0; i < greetingBean.data.size(); i++) {
                            // Only an image entry at position 0 is treated as the cover; an image
                            // anywhere else is kept as an ordinary list entry.
                            if (i == 0 && greetingBean.data.get(0).sayType == 2) {
                                imagePath = greetingBean.data.get(0).content;
                                ImageLoader.load(imagePath, binding.imageView);
                            } else {
                                // Example: data [cover, a, b, c, d] gives the cover plus items a,
                                // b, c, and d is dropped; data [a] gives items [a, empty, empty]
                                // after the padding loop below.
                                if (greetingAdapter.items.size() < 3)
                                    greetingAdapter.items.add(greetingBean.data.get(i));
                            }
                        }
                        // Padding guarantees three slots, so an event's index 0 to 2 always refers
                        // to an existing item.
                        while (greetingAdapter.items.size() < 3) {
                            greetingAdapter.items.add(new GreetingBean());
                        }
                        greetingAdapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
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

    public final void submitGreetings() {
        // The cover image is mandatory; without it nothing is sent.
        if (TextUtils.isEmpty(imagePath)) {
            ToastUtils.showToastSafely("请选择图片");
            return;
        }
        ArrayList<GreetingBean> list = new ArrayList<>();
        // The cover is always sent first as a sayType 2 entry built from imagePath and the circle
        // id.
        GreetingBean backgroundBean = new GreetingBean(2, imagePath, circle.id + "");
        list.add(backgroundBean);

        for (int i = 0; i < greetingAdapter.items.size(); i++) {
            // Slots with empty content, such as the padding beans, are left out, so the request
            // holds the cover plus 0 to 3 entries.
            if (!TextUtils.isEmpty(greetingAdapter.items.get(i).content)) {
                greetingAdapter.items.get(i).groupId = circle.id + "";
                list.add(greetingAdapter.items.get(i));
            }
        }
        showLoading();
        PostRequest greetingsPostRequest = EasyHttp.post(BaseNetWorkAllApi.CIRCLE_SAY_HI_DEFAULT);
        // The list is sent as a JSON body, with an access token and a timestamp added to the
        // request.
        greetingsPostRequest.upJson(new Gson().toJson(list)).accessToken(true).timeStamp(true).execute(new SimpleCallBack<String>() {
            @Override
            public void onSuccess(String t) {
                hideLoading();
                try {
                    JSONObject jsonObject = new JSONObject(t);
                    // The screen closes only on code 0; any other code hides loading and keeps the
                    // screen open with no message.
                    if (jsonObject.getInt("code") == 0) {
                        ToastUtils.showToastSafely("设置成功");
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
     * Opens MediaPickerSheet for the entry at editIndex; choosing an item turns that entry into an
     * audio greeting and uploads the file.
     */
    public final void showAudioRecorder() {
        MediaPickerSheet sheet = MediaPickerSheet.newInstance();
        sheet.show(getSupportFragmentManager(), MediaPickerSheet.class.getSimpleName());
        sheet.setCancelListener(new MediaPickerSheet.CancelListener() {
            @Override
            public void onCancel() {
                sheet.dismiss();
            }
        });
        sheet.setSelectListener(new MediaPickerSheet.SelectListener() {
            @Override
            public void onSelected(int size, String path) {
                System.out.println("-----> " + path + "  " + size);
                // The size reported by the sheet is stored on the entry together with sayType 3
                // before the upload, so the bean already describes audio while the URL is pending.
                greetingAdapter.items.get(editIndex).size = size;
                greetingAdapter.items.get(editIndex).sayType = 3;
                initAndUploadAudio(path);
            }
        });
    }

    /**
     * Events come from the list entries on the main thread; isOpenPic tells a content edit apart
     * from a request for media.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventMessage(GreetingBean item) {
        if (!item.isOpenPic) {
            // A plain edit replaces the bean at item.index with the event's bean and redraws the
            // list.
            greetingAdapter.items.set(item.index, item);
            greetingAdapter.notifyDataSetChanged();
        } else {
            // A media request records the slot first, so the picker or recorder result is written
            // back to that entry.
            this.editIndex = item.index;
            if (item.sayType == 2) {
                pickPicture();
            } else if (item.sayType == 3 && hasRecordPermission()) {
                showAudioRecorder();
            }
        }
    }

    /**
     * Same init-then-upload chain as for images, with loading shown before init and hidden by the
     * init failure or by the upload callbacks.
     */
    public final void initAndUploadAudio(String path) {
        try {
            showLoading();
            CloudUploader.getInstance().init(new InitCallback() {
                @Override
                public void initFail() {
                    super.initFail();
                    hideLoading();
                }

                @Override
                public void initSucess() {
                    super.initSucess();
                    uploadAudio(path);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void uploadAudio(String path) {
        // Audio also goes under the "image/" prefix; on success the URL becomes the entry's
        // content and editIndex is cleared only when a slot was set.
        CloudUploader.getInstance().upload("image/", path, new CloudUploader.UploadCallback() {
            //上传进度
            @Override
            public void progress(int progress) {
                System.out.println("-----> " + progress);
            }

            //上传成功
            @Override
            public void success(@NonNull String url) {
                hideLoading();
                System.out.println("-----> " + url + "    " + Thread.currentThread().getName());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (editIndex != -1) {
                            greetingAdapter.items.get(editIndex).content = url;
                            greetingAdapter.notifyDataSetChanged();
                            editIndex = -1;
                        }
                    }
                });
            }

            //上传失败
            @Override
            public void failure() {
                System.out.println("-----> " + "failure");
                // Failure keeps editIndex, so the sheet can be used again for the same entry.
                ToastUtils.showToastSafely("获取音频失败,请重试");
                hideLoading();
            }
        });
    }

    public final void initView() {
        binding.backButton.setOnClickListener(this::onBackClick);
        // The adapter is created here before loadGreetings fills it, because onCreate calls
        // initView first.
        greetingAdapter = new GreetingAdapter(CircleGreetingActivity.this, null);
        binding.recyclerView.setAdapter(greetingAdapter);
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        binding.submitButton.setOnClickListener(this::onSubmitClick);
        binding.imageView.setOnClickListener(this::onPickImageClick);
        binding.clearButton.setOnClickListener(this::onClearImageClick);
    }

    @Override
    protected void onDestroy() {
        EventBusHelper.getInstance().unregister(this);
        super.onDestroy();
    }
}
