package com.torteren.secondmoveliveproject.base;

/** Base of the screens that set their own content: a loading dialog with a text. */
public class BaseActivityNew extends BaseActivity {
    public void showLoadingDialog(String message) {
        showLoading(message);
    }

    /** The app config has come: the wait is over. */
    public void onConfigLoaded() {
        dismissLoading();
    }
}
